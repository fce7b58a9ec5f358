/*
 * Delivers a loaded photo bitmap to a TDetailImageView by posting SetDetailBitmapRunnable to the
 * UI thread.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

import com.um.widget.TDetailImageView;
import com.um.youpai.image.ImageLoadCallback;

class DetailImageLoadCallback extends ImageLoadCallback {

    private final TDetailImageView view;
    final DynamicAdapter owner;

    DetailImageLoadCallback(final DynamicAdapter adapter,
            TDetailImageView imageView) {
        this.owner = adapter;
        this.view = imageView;
    }

    @Override
    public void onImageLoaded(String url, Bitmap bitmap) {
        // DynamicAdapter tags the view with item.path, so a late result for a path the recycled
        // view no longer shows fails this check.
        if (bitmap != null && url.equals(view.getTag()))
            this.owner.owner.runOnUiThread(new SetDetailBitmapRunnable(this, view,
                    bitmap));
    }

}
