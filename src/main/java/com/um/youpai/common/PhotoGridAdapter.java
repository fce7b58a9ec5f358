/*
 * Grid adapter over a PhotoGroup's items that shows a thumbnail from the shared cache right away
 * and otherwise queues a ThumbnailLoader on the given executor. The loader posts back through
 * PhotoGridHandler, which calls reloadView on the handler's thread unless destroyed is set. Tags
 * carry the cell state: the image view's tag holds the bitmap to show, and the cell's tag holds
 * the PhotoInfo once it is resolved or null while a load is pending. reloadView treats a false
 * selected flag as a failed load, and cell sizes come from TimeAlbumAdapter's static fields.
 */
package com.um.youpai.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.um.youpai.R;
import com.um.youpai.image.ImageCache;
import com.um.youpai.mgr.PhotoGroup;
import com.um.youpai.mgr.PhotoInfo;
import com.um.youpai.util.ImageViewUtils;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

public class PhotoGridAdapter extends BaseAdapter {
    Context context;
    /**
     * Read here and filled by ThumbnailLoader, keyed by each photo's parentId.
     */
    ImageCache thumbCache = ImageCache.getInstance();
    /**
     * Once true, PhotoGridHandler drops incoming results instead of reloading views.
     */
    boolean destroyed = false;
    private ArrayList items;
    private ThreadPoolExecutor executor;
    /**
     * The handler binds to the Looper of the thread that builds the adapter, so loader results are
     * applied on that thread.
     */
    private Handler handler = new PhotoGridHandler(this);

    public PhotoGridAdapter(Context context, PhotoGroup group, ThreadPoolExecutor executor) {
        this.context = context;
        this.executor = executor;

        // Keeps a reference to the group's own list, so changes to group.items show up in getCount
        // and getItem.
        items = group.items;
    }

    public static View createPhotoView(Context context, Drawable drawable) {
        LinearLayout.LayoutParams layout = null;
        // Once minSize is positive, the cell uses TimeAlbumAdapter's item size less 2px for the
        // 1px margin on each side; otherwise the image fills its parent.
        if(TimeAlbumAdapter.minSize > 0) {
            layout = new LinearLayout.LayoutParams(TimeAlbumAdapter.itemWidth - 2,
                    TimeAlbumAdapter.itemHeight - 2);
        } else {
            layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout iconView = (LinearLayout)inflater.inflate(
                R.layout.mokaalbum_photoview, null);

        ImageView imageView = (ImageView)iconView.findViewById(
                R.id.mokaalbum_photoview_imageview);
        imageView.setImageDrawable(drawable);

        layout.setMargins(1, 1, 1, 1);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(layout);

        return iconView;
    }

    private View bindView(int position, View convertView) {
        View iconView;
        if(convertView == null) {
            iconView = PhotoGridAdapter.createPhotoView(context, null);
        } else {
            iconView = convertView;
        }

        // A recycled cell may still carry the previous position's photo and bitmap, so both tags
        // and the image are cleared before binding.
        iconView.setTag(null);

        ImageView imageView = (ImageView)iconView.findViewById(
                R.id.mokaalbum_photoview_imageview);
        imageView.setImageBitmap(null);
        imageView.setTag(null);

        PhotoInfo photo = (PhotoInfo)items.get(position);
        Bitmap bitmap = thumbCache.get(photo.parentId);

        // A missing or recycled cached bitmap starts a background load, and the cell stays blank
        // until the handler delivers the result.
        if(bitmap == null || bitmap.isRecycled()) {
            executor.execute(new ThumbnailLoader(this,
                    (PhotoInfo)items.get(position), iconView, position, handler));
        } else {
            ImageViewUtils.showBitmap(context, imageView, bitmap);
            imageView.setTag(bitmap);

            iconView.setTag(photo);
        }

        return iconView;
    }

    /**
     * Runs through the handler after a load. A selected photo shows the bitmap the loader put in
     * the image view's tag, or is queued again if that bitmap is missing or recycled. An
     * unselected photo shows the bundled failure image, and its parentId goes into
     * TimeAlbumAdapter.failedIds.
     */
    public void reloadView(int position, View view) {
        PhotoInfo photo = (PhotoInfo)items.get(position);
        if(photo.selected) {
            ImageView imageView = (ImageView)view.findViewById(
                    R.id.mokaalbum_photoview_imageview);

            Bitmap bitmap = (Bitmap)imageView.getTag();

            if(bitmap != null && bitmap.isRecycled() == false) {
                ImageViewUtils.showBitmap(context, imageView, bitmap);
                view.setTag(photo);
            } else {
                view.setTag(null);

                executor.execute(new ThumbnailLoader(this,
                        (PhotoInfo)items.get(position), view, position, handler));
            }
        } else {
            ImageView imageView = (ImageView)view.findViewById(
                    R.id.mokaalbum_photoview_imageview);

            BitmapDrawable failDraw = (BitmapDrawable)
                    context.getResources().getDrawable(R.drawable.photoload_fail);

            ImageViewUtils.showBitmap(context, imageView, failDraw.getBitmap());

            view.setTag(photo);
            TimeAlbumAdapter.failedIds.add(photo.parentId);
        }
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView);
    }
}
