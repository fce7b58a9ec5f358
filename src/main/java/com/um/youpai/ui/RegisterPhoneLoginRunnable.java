/*
 * Handles the phone registration result on the UI thread. On success it queues an automatic login
 * with the screen's phone number and password. On failure it closes the dialog and shows an error.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.R;
import com.um.youpai.net.RequestManager;
import com.um.youpai.request.LoginRequest;

class RegisterPhoneLoginRunnable implements Runnable {
    final RegisterPhoneLoginCallback owner;
    private final Bundle bundle;

    RegisterPhoneLoginRunnable(RegisterPhoneLoginCallback owner, Bundle bundle) {
        this.owner = owner;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        String message = bundle.getString("result_msg");
        if (bundle.getInt("result_code") == 0) {
            if (TextUtils.isEmpty(message)) {
                message = owner.ui.getString(R.string.register_phone_success_logining);
            }
            // The waiting dialog stays open here; RegisterPhoneAutoLoginRunnable closes it once
            // the login answers.
            owner.ui.showToast(message, false);
            // The login reads phoneNumber and password from the screen as they are now, so they
            // must still hold the registered values.
            LoginRequest loginRequest = new LoginRequest(owner.ui.phoneNumber, owner.ui.password,
                    true, true, owner.ui.waitTaskId, new RegisterPhoneAutoLoginCallback(this));
            RequestManager.getInstance().enqueue(loginRequest);
        }
        else {
            owner.ui.dismissDialog();
            // Without a server message, the local register_phone_failed text is shown.
            if (TextUtils.isEmpty(message)) {
                message = owner.ui.getString(R.string.register_phone_failed);
            }
            owner.ui.showToast(message, false);
        }
    }
}
