/*
 * Delivers a loaded bitmap to an ImageView of CommentListAdapter by posting SetBitmapRunnable on
 * the adapter's ui activity.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.um.youpai.image.ImageLoadCallback;

class ImageViewCallback extends ImageLoadCallback {

    private final ImageView view;
    final CommentListAdapter owner;

    ImageViewCallback(final CommentListAdapter adapter, ImageView imageView) {
        this.owner = adapter;
        this.view = imageView;
    }

    @Override
    public void onImageLoaded(String url, Bitmap bitmap) {
        // A null bitmap, or a tag no longer equal to the url, drops the result.
        if (bitmap != null && url.equals(view.getTag()))
            this.owner.ui.runOnUiThread(new SetBitmapRunnable(this, view, bitmap));
    }

}
