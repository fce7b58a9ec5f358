/*
 * Finishes an avatar upload on the management screen: it dismisses the dialog, reloads the avatar
 * from imageFile on success, and toasts the outcome either way.
 */
package com.um.youpai.ui;

import android.net.Uri;
import android.os.Bundle;

import com.um.youpai.R;

class AccountHeadUploadResultTask implements Runnable {
    final AccountHeadUploadCallback callback;
    private final Bundle resultBundle;

    AccountHeadUploadResultTask(AccountHeadUploadCallback uploadCallback, Bundle result) {
        this.callback = uploadCallback;
        this.resultBundle = result;
    }

    @Override
    public void run() {
        callback.mgrUi.dismissDialog();
        boolean success = 0 == resultBundle.getInt("result_code");
        if (success) {
            // Clearing the URI first forces a reload; ImageView skips setImageURI when given the
            // URI it already holds, and the file behind it has changed.
            callback.mgrUi.avatarView.setImageURI(null);
            callback.mgrUi.avatarView.setImageURI(Uri.fromFile(callback.mgrUi.imageFile));
        }
        callback.mgrUi.showToast(success ? callback.mgrUi.getString(R.string.accountMgr_headUpload_success) : callback.mgrUi.getString(R.string.accountMgr_headUpload_failed), true);
    }
}
