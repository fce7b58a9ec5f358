/*
 * Handles the email registration result on the UI thread. On success it shows a toast and queues a
 * login with the same email and password, whose result goes to RegisterEmailLoginCallback. On
 * failure it closes the dialog and shows an error.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.R;
import com.um.youpai.net.RequestManager;
import com.um.youpai.request.LoginRequest;

class RegisterEmailResultRunnable implements Runnable {
    final RegisterEmailCallback owner;
    private final Bundle bundle;
    private final String account;
    private final String password;

    RegisterEmailResultRunnable(RegisterEmailCallback owner, Bundle bundle,
            String account, String password) {
        this.owner = owner;
        this.bundle = bundle;
        this.account = account;
        this.password = password;
    }

    @Override
    public void run() {
        String message = bundle.getString("result_msg");
        int errCode = bundle.getInt("result_code");
        if (errCode == 0) {
            // The server's message is preferred; the local text is only a fallback when it is
            // empty.
            if (TextUtils.isEmpty(message)) {
                message = owner.ui.getString(R.string.register_phone_success_logining);
            }
            owner.ui.showToast(message, true);

            // The waiting dialog stays open on success; RegisterEmailLoginRunnable closes it once
            // the login answers.
            LoginRequest loginRequest = new LoginRequest(account, password, true, true,
                    owner.ui.waitRequestCode, new RegisterEmailLoginCallback(this));
            RequestManager.getInstance().enqueue(loginRequest);
            
        }
        else {
            // On failure nothing more is queued, so the dialog is closed here.
            owner.ui.dismissDialog();
            if (TextUtils.isEmpty(message)) {
                message = owner.ui.getString(R.string.register_phone_failed);
            }
            owner.ui.showToast(message, false);
        }
    }
}
