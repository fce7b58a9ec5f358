/*
 * Handles the answer to a verification-code request on the activity's handler.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.R;
import com.um.youpai.net.ResultCallback;

/**
 * Code 0 locks the phone field and the code button for 30 s, code 1 shows the server's message in a
 * dialog, any other code a toast.
 */
class RegisterVerifyCallback implements ResultCallback {
    final RegisterPhoneActivity activity;

    RegisterVerifyCallback(RegisterPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onResult(int requestId, final Bundle result) {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared in all three branches, so another code can be requested.
                activity.requestingPhone = false;
                String message = result.getString("result_msg");
                int code = result.getInt("result_code");
                if (code == 0) {
                    activity.showToast(message, true);
                    // The button and the phone field stay locked until countdownTask runs 30000 ms
                    // later.
                    activity.verifyCodeButton.setEnabled(false);
                    activity.phoneEdit.setFocusable(false);
                    activity.handler.postDelayed(activity.countdownTask, 30000);
                } else if (code == 1) {
                    new MessageDialog(activity, message).show();
                } else {
                    // Any code other than 0 and 1, such as 2, toasts the server message, or the
                    // generic failure string when that message is empty.
                    activity.showToast(TextUtils.isEmpty(message)
                            ? activity.getString(R.string.register_phone_Getverifycode_failed) : message, false);
                }
            }
        });
        return false;
    }
}
