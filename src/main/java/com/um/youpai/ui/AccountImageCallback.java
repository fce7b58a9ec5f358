/*
 * Load callback for the account screen's head image. A null bitmap (a failed load with no default
 * image) leaves the view as it is.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.um.youpai.image.ImageLoadCallback;

/**
 * Shows the loaded head image unless the view has moved on to another URL.
 */
class AccountImageCallback extends ImageLoadCallback {
    final AccountMgrActivity activity;

    AccountImageCallback(AccountMgrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageLoaded(String url, final Bitmap bitmap) {
        if (bitmap != null && url.equals(activity.headImage.getTag())) {
            // The callback may run on the loader's thread, so the view change is posted to the
            // activity's handler.
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    activity.headImage.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmap));
                }
            });
        }
    }
}
