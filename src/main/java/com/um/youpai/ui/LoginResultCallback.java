/*
 * Handles the server reply to a login on the activity's handler. The waiting dialog is always
 * dismissed first. A toast then shows success, the server's message, or a general failure text
 * when that message is empty.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.net.ResultCallback;

/**
 * Result of a login by id or by platform. In choice mode the screen returns RESULT_OK, otherwise it
 * goes on to the redirect target.
 */
class LoginResultCallback implements ResultCallback {
    final LoginActivity activity;

    LoginResultCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onResult(int requestId, final Bundle result) {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.dismissDialog();
                boolean success = result.getInt("result_code") == 0;
                String message = result.getString("result_msg");
                activity.showToast(success ? activity.getString(R.string.login_success)
                        : TextUtils.isEmpty(message) ? activity.getString(R.string.login_failed) : message, false);
                if (success) {
                    // A failure stops here and leaves the screen open for another try.
                    if (activity.choiceMode) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    } else {
                        App.getInstance().redirectToTarget();
                    }
                }
            }
        });
        return false;
    }
}
