/*
 * Runnable that sets a loaded bitmap on LuckActivity's addMmButton; PreviewImageLoadCallback posts
 * it to the activity handler, so the image view is updated there rather than on the loader's
 * thread.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

class PreviewBitmapSetter implements Runnable {

    private final Bitmap bitmap;
    final PreviewImageLoadCallback callback;

    PreviewBitmapSetter(PreviewImageLoadCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        callback.activity.addMmButton.setImageBitmap(bitmap);
    }

}
