/*
 * Draws a downloaded avatar into its ImageView by wrapping the bitmap in a BitmapDrawable.
 * AvatarLoadCallback posts this task through runOnUiThread, so the view is touched on the UI
 * thread.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

class SetAvatarTask implements Runnable {
    final AvatarLoadCallback parent;
    private final ImageView avatarView;
    private final Bitmap bitmap;

    SetAvatarTask(AvatarLoadCallback p, ImageView imgView, Bitmap btmp) {
        parent = p;
        avatarView = imgView;
        bitmap = btmp;
    }

    @Override
    public void run() {
        avatarView.setImageDrawable(new BitmapDrawable(bitmap));
    }
}
