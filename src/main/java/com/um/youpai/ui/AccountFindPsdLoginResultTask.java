/*
 * Applies a login result on the phone screen. Both branches dismiss the progress dialog first. A
 * result_code of 0 shows the login_success toast and hands control to App.redirectToTarget; any
 * other code shows a failure toast.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.App;
import com.um.youpai.R;

class AccountFindPsdLoginResultTask implements Runnable {
    final AccountFindPsdLoginCallback callback;
    private final Bundle resultBundle;

    AccountFindPsdLoginResultTask(AccountFindPsdLoginCallback loginCallback, Bundle bundle) {
        this.callback = loginCallback;
        this.resultBundle = bundle;
    }

    @Override
    public void run() {
        // Bundle.getInt returns 0 when the key is absent, so a bundle without result_code takes
        // the success branch.
        int resultCode = resultBundle.getInt("result_code");
        if (0 == resultCode) {
            callback.phoneUi.dismissDialog();
            callback.phoneUi.showToast(callback.phoneUi.getString(R.string.login_success), true);
            App.getInstance().redirectToTarget();
        } else {
            callback.phoneUi.dismissDialog();
            String errorMsg = resultBundle.getString("result_msg");
            // The server's result_msg is shown when it is non-empty; a null or empty value falls
            // back to the login_failed string.
            String message = !TextUtils.isEmpty(errorMsg) ? errorMsg : callback.phoneUi.getString(R.string.login_failed);
            callback.phoneUi.showToast(message, false);
        }
    }
}
