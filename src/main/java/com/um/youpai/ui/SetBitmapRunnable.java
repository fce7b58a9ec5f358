/*
 * Sets a bitmap on an ImageView as a BitmapDrawable; ImageViewCallback posts it with runOnUiThread
 * so the view is changed on the UI thread.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

class SetBitmapRunnable implements Runnable {

    private final ImageView view;
    private final Bitmap bitmap;
    final ImageViewCallback owner;

    SetBitmapRunnable(final ImageViewCallback callback, ImageView imageView, Bitmap image) {
        this.owner = callback;
        this.view = imageView;
        this.bitmap = image;
    }

    @Override
    public void run() {
        view.setImageDrawable(new BitmapDrawable(bitmap));
    }

}
