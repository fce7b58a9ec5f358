/*
 * Receives the avatar bitmap requested by BindDetailRunnable and posts it through runOnUiThread to
 * SetHeaderBitmapRunnable, so the header view is only touched on the UI thread.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

import com.um.youpai.image.ImageLoadCallback;

class AvatarLoadCallback4 extends ImageLoadCallback {
    final BindDetailRunnable binder;

    AvatarLoadCallback4(BindDetailRunnable binddetailrunnable) {
        super();
        binder = binddetailrunnable;
    }

    @Override
    public void onImageLoaded(String s, Bitmap bitmap) {
        binder.ui.runOnUiThread(new SetHeaderBitmapRunnable(this, bitmap));
    }
}
