/*
 * Receives an avatar load result and hands the bitmap to AccountMgrImageUpdater on the UI thread,
 * but only while the avatar view still expects that URL.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

import com.um.youpai.image.ImageLoadCallback;

class AccountMgrImageCallback extends ImageLoadCallback {
    final AccountMgrUI ui;

    AccountMgrImageCallback(AccountMgrUI ui) {
        this.ui = ui;
    }

    @Override
    public void onImageLoaded(String reqUrl, Bitmap bmp) {
        if (bmp != null) {
            Object curUrl = ui.avatarView.getTag();
            // The avatar view's tag holds the URL it currently wants, so a result for an older URL
            // is dropped. A null bitmap keeps the current image.
            if (reqUrl.equals(curUrl)) {
                ui.runOnUiThread(new AccountMgrImageUpdater(this, bmp));
            }
        }
    }
}
