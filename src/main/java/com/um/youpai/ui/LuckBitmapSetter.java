/*
 * Runnable that shows a loaded bitmap on LuckActivity's addGgButton; LuckImageLoadCallback posts
 * it to the activity handler, so the view is updated on that handler's thread.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

class LuckBitmapSetter implements Runnable {

    private final Bitmap bitmap;
    final LuckImageLoadCallback callback;

    LuckBitmapSetter(LuckImageLoadCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        callback.activity.addGgButton.setImageBitmap(bitmap);
    }

}
