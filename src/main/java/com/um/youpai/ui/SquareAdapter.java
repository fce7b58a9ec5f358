/*
 * Feeds the square grid from the activity's shared item list, where each entry is an ImageRef
 * whose label becomes a thumbnail URL. Every getView call asks ImageLoader for that URL, saving
 * into PathConfig.squareDir. It hands the cell's ImageView to a TimeLineImageCallback, which
 * receives the result.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.um.youpai.R;
import com.um.youpai.album.model.ImageRef;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.StringUtils;

import java.util.ArrayList;

/**
 * Square cells of itemWidth, each showing the default picture until its thumbnail arrives.
 */
class SquareAdapter extends BaseAdapter {
    final TSquareActivity activity;
    private final LayoutInflater inflater;
    private final ArrayList items;
    /**
     * Read once per adapter and used to build every cell's thumbnail URL.
     */
    private final int thumbSize = StringUtils.getThumbSize();

    SquareAdapter(TSquareActivity activity, Context context, ArrayList items) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // Layout params are set only when the view is inflated. A recycled view keeps the square
        // size it already has.
        if (view == null) {
            view = inflater.inflate(R.layout.ui_maskimageview, null);
            view.setLayoutParams(new AbsListView.LayoutParams(activity.itemWidth, activity.itemWidth));
        }
        ImageView image = (ImageView) view.findViewById(R.id.img);
        // Reset before each load, so a recycled cell never keeps the previous item's picture while
        // the new one loads.
        image.setImageBitmap(activity.defaultBitmap);
        String url = StringUtils.getThumbUrl(((ImageRef) items.get(i)).label, thumbSize);
        // The tag is replaced on every bind, so the view always carries the URL of the item it now
        // shows.
        image.setTag(url);
        Bundle params = new Bundle();
        params.putString("reqUrl", url);
        params.putString("savaDir", PathConfig.squareDir);
        // The loader gets no default image; the default bitmap set above covers the wait.
        params.putParcelable("defaultImg", null);
        ImageLoader.getInstance().load(params, new TimeLineImageCallback(activity, image));
        return view;
    }
}
