/*
 * Handles the server's answer to a name change by posting the work to the activity's handler,
 * where the progress dialog is dismissed in both outcomes.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.R;
import com.um.youpai.net.ResultCallback;

/**
 * On success the request has already stored the new name in the account, so the screen closes.
 */
class ModNameRequestCallback implements ResultCallback {
    final ModNameActivity activity;

    ModNameRequestCallback(ModNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onResult(int requestId, final Bundle result) {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.dismissDialog();
                String message = result.getString("result_msg");
                if (result.getInt("result_code") == 0) {
                    activity.finish();
                } else {
                    // A failure without a server message falls back to the generic fail string,
                    // and the screen stays open so the user can try again.
                    activity.showToast(TextUtils.isEmpty(message) ? activity.getString(R.string.main_Fail) : message, false);
                }
            }
        });
        // Returns false for every result.
        return false;
    }
}
