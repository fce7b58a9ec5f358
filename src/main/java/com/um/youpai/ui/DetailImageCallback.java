/*
 * Receives a loaded bitmap for an ImageView and hands it to SetImageRunnable on the UI thread.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.um.youpai.image.ImageLoadCallback;

class DetailImageCallback extends ImageLoadCallback {

    private final ImageView view;
    final DynamicAdapter owner;

    DetailImageCallback(final DynamicAdapter adapter, ImageView imageView) {
        this.owner = adapter;
        this.view = imageView;
    }

    @Override
    public void onImageLoaded(String url, Bitmap bitmap) {
        // The tag holds the url the view currently wants, so a null bitmap or a result for a view
        // since reused for another url is dropped.
        if (null != bitmap && url.equals(view.getTag()))
            owner.owner.runOnUiThread(new SetImageRunnable(this, view,
                    bitmap));
    }

}
