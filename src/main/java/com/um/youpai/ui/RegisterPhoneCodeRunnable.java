/*
 * Applies the verification code request result. Code 0 locks the button and phone field for 30
 * seconds, code 1 shows the message in a MessageDialog, and any other code shows a toast.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.R;

class RegisterPhoneCodeRunnable implements Runnable {
    final RegisterPhoneCodeCallback owner;
    private final Bundle bundle;
    private final String message;

    RegisterPhoneCodeRunnable(RegisterPhoneCodeCallback owner, Bundle bundle, String message) {
        this.owner = owner;
        this.bundle = bundle;
        this.message = message;
    }

    @Override
    public void run() {
        if (bundle.getInt("result_code") == 0) {
            owner.ui.showToast(message, true);
            owner.ui.verifyCodeButton.setEnabled(false);
            owner.ui.phoneEdit.setFocusable(false);
            // hideTipTask runs after 30000 ms, which is 30 seconds; until then the button stays
            // disabled and the phone number cannot be edited.
            owner.ui.handler.postDelayed(owner.ui.hideTipTask, 30000);
        }
        else if (bundle.getInt("result_code") == 1) {
            (new MessageDialog(owner.ui, message)).show();
        }
        else {
            String err_msg = "";
            // An empty message falls back to the local "get verification code failed" text.
            if (TextUtils.isEmpty(message)) {
                err_msg = owner.ui.getString(R.string.register_phone_Getverifycode_failed);
            }
            else {
                err_msg = message;
            }
            owner.ui.showToast(err_msg, false);
        }
    }
}
