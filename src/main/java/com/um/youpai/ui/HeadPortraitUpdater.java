/*
 * Sets the head portrait bitmap on the avatar view. owner.owner.owner walks back through
 * HeadPortraitCallback, HeadPortraitRunnable and AccountMgrLoginCallback to the screen.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

class HeadPortraitUpdater implements Runnable {
    final HeadPortraitCallback owner;
    private final Bitmap bitmap;

    HeadPortraitUpdater(HeadPortraitCallback owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        owner.owner.owner.ui.avatarView.setImageDrawable(new BitmapDrawable(bitmap));
    }
}
