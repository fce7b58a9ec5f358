/*
 * Delivers the header avatar to AvatarBitmapRunnable on the UI thread only while the header view's
 * tag equals the avatar URL in userInfo.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.um.youpai.image.ImageLoadCallback;

/**
 * 此类用于：异步加载头像Callback
 */
class TPhotoAvatarLoadCallback extends ImageLoadCallback {
    final TPhotoUI ui;

    TPhotoAvatarLoadCallback(TPhotoUI tphotoui) {
        super();
        ui = tphotoui;
    }

    @Override
    public void onImageLoaded(String s, Bitmap bitmap) {
        // A mismatch means the avatar URL changed after the request, so the stale image is
        // dropped.
        if (TextUtils.equals(ui.userInfo.sortOrder, (String) ui.headImage.getTag())) {
            ui.runOnUiThread(new AvatarBitmapRunnable(this, bitmap));
        }
    }
}
