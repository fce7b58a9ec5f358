/*
 * Ends the phone registration chain: it closes the waiting dialog and reports the automatic
 * login's outcome.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.App;
import com.um.youpai.R;

class RegisterPhoneAutoLoginRunnable implements Runnable {
    final RegisterPhoneAutoLoginCallback owner;
    private final Bundle bundle;

    RegisterPhoneAutoLoginRunnable(RegisterPhoneAutoLoginCallback owner, Bundle bundle) {
        this.owner = owner;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        if (bundle.getInt("result_code") == 0) {
            // Both branches close the dialog, and only success redirects. Failure shows the server
            // message, or login_failed when none is given.
            owner.owner.owner.ui.dismissDialog();
            owner.owner.owner.ui.showToast(owner.owner.owner.ui.getString(R.string.login_success), true);
            App.getInstance().redirectToTarget();
        }
        else {
            owner.owner.owner.ui.dismissDialog();
            String message = bundle.getString("result_msg");
            if (TextUtils.isEmpty(message)) {
                message = owner.owner.owner.ui.getString(R.string.login_failed);
            }
            owner.owner.owner.ui.showToast(message, false);
        }
    }
}
