/*
 * Handles the head picture upload result. The work is posted to the activity's handler, where the
 * progress dialog is closed and a toast reports success or failure. result_code 0 means success.
 */
package com.um.youpai.ui;

import android.net.Uri;
import android.os.Bundle;

import com.um.youpai.R;
import com.um.youpai.net.ResultCallback;

class AccountResultHandler implements ResultCallback {
    final AccountMgrActivity activity;

    AccountResultHandler(AccountMgrActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onResult(int requestId, final Bundle result) {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.dismissDialog();
                boolean success = result.getInt("result_code") == 0;
                if (success) {
                    // ImageView ignores setImageURI with the same URI it already shows. Setting
                    // null first forces it to read the new file at headFile.
                    activity.headImage.setImageURI(null);
                    activity.headImage.setImageURI(Uri.fromFile(activity.headFile));
                }
                activity.showToast(activity.getString(success ? R.string.accountMgr_headUpload_success
                        : R.string.accountMgr_headUpload_failed), true);
            }
        });
        return false;
    }
}
