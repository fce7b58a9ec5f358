/*
 * Receives a finished PreviewListAdapter image load for one row and posts the result to the
 * adapter's handler. A bitmap is shown by ShowImageRunnable, and a failure by LoadFailRunnable.
 */
package com.um.youpai.common;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ProgressBar;

class ImageLoadCallback extends com.um.youpai.image.ImageLoadCallback {
    final PreviewListAdapter adapter;
    private final int position;
    private final ProgressBar progressBar;
    private final ImageView imageView;

    ImageLoadCallback(PreviewListAdapter previewListAdapter, int i, ProgressBar progressBar, ImageView imageView) {
        super();
        this.adapter = previewListAdapter;
        this.position = i;
        this.progressBar = progressBar;
        this.imageView = imageView;
    }

    @Override
    public void onImageLoaded(String str, Bitmap bitmap) {
        // The position leaves viewCache first, so the next getView for it builds the row again
        // instead of returning the cached one.
        this.adapter.viewCache.remove(Integer.valueOf(this.position));
        if (bitmap != null) {
            this.adapter.handler.post(new ShowImageRunnable(this, this.progressBar, bitmap, this.imageView));
        } else if (this.adapter.uiThread != Thread.currentThread()) {
            this.adapter.handler.post(new LoadFailRunnable(this, this.progressBar, this.imageView));
        }
    }
}
