/*
 * Adapts a list of PhotoInfo to rows that load their pictures through ImageLoader. getView binds a
 * row, clears its image, tags it with its position, records it in viewCache and starts a load. The
 * load's ImageLoadCallback later removes that entry and posts the result through handler. Touches
 * on rows are forwarded to an optional listener. The handler and uiThread come from the
 * constructing thread, and callbacks compare against uiThread.
 */
package com.um.youpai.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.um.youpai.R;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.util.PathConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 相册预览界面适配器
 */
public class PreviewListAdapter extends BaseAdapter implements View.OnTouchListener {
    private ArrayList items;
    private Context context;
    private View.OnTouchListener touchListener;
    /**
     * Maps each position to the row view whose load is in progress; ImageLoadCallback removes the
     * entry when its load finishes.
     */
    HashMap viewCache;
    Handler handler;
    Thread uiThread;

    public PreviewListAdapter(Context context2, ArrayList items2) {
        this.handler = new Handler();
        this.context = context2;
        this.items = items2;
        this.viewCache = new HashMap();
        this.uiThread = Thread.currentThread();
    }

    public void release() {
        // Cancels pending loads and drops the cache, context and handler, so it belongs at the end
        // of the adapter's use.
        ImageLoader.getInstance().cancelAll();
        this.viewCache.clear();
        this.viewCache = null;
        this.context = null;
        this.handler = null;
    }

    public void setTouchListener(View.OnTouchListener onTouchListener) {
        this.touchListener = onTouchListener;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Without a listener the touch is not consumed.
        if (this.touchListener != null) {
            return this.touchListener.onTouch(view, motionEvent);
        }
        return false;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view whose position is still loading returns the cached row, if that row
        // still holds this position, instead of starting a second load.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.eventalbum_preview_list_item, null);
            view.setOnTouchListener(this);
            view.setClickable(true);
        } else if (this.viewCache.containsKey(i)
                && Integer.valueOf(i).equals(((View) this.viewCache.get(i)).getTag())) {
            return (View) this.viewCache.get(i);
        }
        PhotoInfo photoInfo = (PhotoInfo) this.items.get(i);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.eventalbum_listitem_progressbar);
        ImageView imageView = (ImageView) view.findViewById(R.id.eventalbum_listitem_imageview);
        // The image is cleared so a recycled row shows no old picture. The tag is set to this
        // position so the cache check can tell whether the row was rebound.
        imageView.setImageBitmap(null);
        view.setTag(Integer.valueOf(i));
        progressBar.setVisibility(View.VISIBLE);
        this.viewCache.put(i, view);
        Bundle bundle = new Bundle();
        bundle.putString("reqUrl", photoInfo.path);
        bundle.putString("savaDir", PathConfig.saveDir);
        bundle.putParcelable("defaultImg", null);
        ImageLoader.getInstance().load(bundle, new ImageLoadCallback(this, i, progressBar, imageView));
        return view;
    }
}
