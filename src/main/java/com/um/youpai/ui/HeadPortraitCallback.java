/*
 * Completes a head portrait load started by HeadPortraitRunnable. When the URL still equals the
 * avatar view's tag and a bitmap arrived, it posts HeadPortraitUpdater to the UI thread.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

import com.um.youpai.image.ImageLoadCallback;

class HeadPortraitCallback extends ImageLoadCallback {
    final HeadPortraitRunnable owner;

    HeadPortraitCallback(HeadPortraitRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onImageLoaded(String s, Bitmap bitmap) {
        // owner.owner.ui walks from HeadPortraitRunnable through AccountMgrLoginCallback to the
        // screen. A stale URL or a null bitmap is dropped.
        if (s.equals(owner.owner.ui.avatarView.getTag()) &&
                bitmap != null) {
            owner.owner.ui.runOnUiThread(new HeadPortraitUpdater(this, bitmap));
        }
    }
}
