/*
 * Sets the loaded bitmap as the avatar view's drawable. It runs through runOnUiThread, after
 * AccountMgrImageCallback has matched the URL.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

class AccountMgrImageUpdater implements Runnable {
    final AccountMgrImageCallback owner;
    private final Bitmap bitmap;

    AccountMgrImageUpdater(AccountMgrImageCallback owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        owner.ui.avatarView.setImageDrawable(new BitmapDrawable(bitmap));
    }
}
