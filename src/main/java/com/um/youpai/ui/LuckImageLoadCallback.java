/*
 * Image-load callback that hands each non-null loaded bitmap to LuckActivity's handler as a
 * LuckBitmapSetter, so the addGgButton image is set by the handler and not on the loader's calling
 * thread; null bitmaps are ignored.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.os.Handler;

import com.um.youpai.image.ImageLoadCallback;

class LuckImageLoadCallback extends ImageLoadCallback {

    final LuckActivity activity;

    LuckImageLoadCallback(LuckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageLoaded(String url, final Bitmap bitmap) {
        if (bitmap != null) {
            if (bitmap != null) {
                Handler handler = activity.handler;
                Runnable runnable = new LuckBitmapSetter(this, bitmap);
                handler.post(runnable);
            }
        }
    }

}
