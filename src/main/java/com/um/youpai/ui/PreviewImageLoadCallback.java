/*
 * Image-load callback for LuckActivity that posts each non-null loaded bitmap to the activity
 * handler as a PreviewBitmapSetter, which places it on addMmButton; null results are dropped.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

import com.um.youpai.image.ImageLoadCallback;

class PreviewImageLoadCallback extends ImageLoadCallback {

    final LuckActivity activity;

    PreviewImageLoadCallback(LuckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageLoaded(String url, final Bitmap bitmap) {
        if (bitmap != null) {
            activity.handler.post(new PreviewBitmapSetter(this, bitmap));
        }
    }

}
