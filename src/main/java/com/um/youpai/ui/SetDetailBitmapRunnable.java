/*
 * Wraps a loaded photo in a BitmapDrawable and passes it to TDetailImageView.setDrawable;
 * DetailImageLoadCallback posts it to the UI thread once the view's tag matches.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.um.widget.TDetailImageView;

class SetDetailBitmapRunnable implements Runnable {

    private final TDetailImageView view;
    private final Bitmap bitmap;
    final DetailImageLoadCallback owner;

    SetDetailBitmapRunnable(final DetailImageLoadCallback callback,
            TDetailImageView imageView, Bitmap image) {
        this.owner = callback;
        this.view = imageView;
        this.bitmap = image;
    }

    @Override
    public void run() {
        view.setDrawable(new BitmapDrawable(bitmap));
    }

}
