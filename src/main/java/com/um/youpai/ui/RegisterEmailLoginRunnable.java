/*
 * Last step of the email registration chain: it closes the waiting dialog and reports the login
 * outcome.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.App;
import com.um.youpai.R;

class RegisterEmailLoginRunnable implements Runnable {
    final RegisterEmailLoginCallback owner;
    private final Bundle bundle;

    RegisterEmailLoginRunnable(RegisterEmailLoginCallback owner, Bundle bundle) {
        this.owner = owner;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        String message;
        if (bundle.getInt("result_code") == 0) {
            // On success the dialog is closed and register_success_tips is formatted with the App
            // account's umId. The app then redirects to its target.
            owner.owner.owner.ui.dismissDialog();
            message = String.format(owner.owner.owner.ui
                    .getString(R.string.register_success_tips),
                    App.getInstance().getAccount().getUmId());
            owner.owner.owner.ui.showToast(message, true);
            App.getInstance().redirectToTarget();
        }
        else {
            owner.owner.owner.ui.dismissDialog();
            message = bundle.getString("result_msg");
            // Without a server message, the generic login_failed text is shown.
            if (TextUtils.isEmpty(message)) {
                message = owner.owner.owner.ui.getString(R.string.login_failed);
            }
            owner.owner.owner.ui.showToast(message, false);
        }
    }
}
