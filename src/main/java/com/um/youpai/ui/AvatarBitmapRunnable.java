/*
 * Puts the loaded avatar on the header image on the UI thread, falling back to the placeholder
 * avatar drawable when the load returned no bitmap.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.um.youpai.R;

class AvatarBitmapRunnable implements Runnable {
    final TPhotoAvatarLoadCallback callback;
    private final Bitmap bitmap;

    AvatarBitmapRunnable(TPhotoAvatarLoadCallback callback,
                         Bitmap bitmap) {
        super();
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // A null bitmap means the load gave nothing, so the default avatar replaces whatever was
        // shown.
        if (bitmap != null) {
            callback.ui.headImage.setImageDrawable(new BitmapDrawable(bitmap));
        } else {
            callback.ui.headImage.setImageResource(R.drawable.img_timeline_touxiang_un);
        }
    }
}
