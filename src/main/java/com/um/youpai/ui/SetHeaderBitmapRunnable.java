/*
 * Sets the header avatar from the bitmap loaded for BindDetailRunnable on the UI thread, or the
 * default avatar drawable when loading gave no bitmap, as AvatarBitmapRunnable does for its own
 * load path.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.um.youpai.R;

class SetHeaderBitmapRunnable implements Runnable {
    final AvatarLoadCallback4 callback;
    private final Bitmap bitmap;

    SetHeaderBitmapRunnable(AvatarLoadCallback4 callback,
                            Bitmap bitmap) {
        super();
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (bitmap != null) {
            callback.binder.ui.headImage.setImageDrawable(new BitmapDrawable(bitmap));
        } else {
            callback.binder.ui.headImage.setImageResource(R.drawable.img_timeline_touxiang_un);
        }
    }
}
