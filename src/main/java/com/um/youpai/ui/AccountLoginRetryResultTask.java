/*
 * Handles a retried login's result in the same order as AccountLoginResultTask: dialog dismissed,
 * toast shown, then on code 0 either finish with RESULT_OK in chooseMode or the App redirect.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.App;
import com.um.youpai.R;

class AccountLoginRetryResultTask implements Runnable {
    final AccountLoginRetryCallback callback;
    private final Bundle resultBundle;

    AccountLoginRetryResultTask(AccountLoginRetryCallback loginCallback, Bundle bundle) {
        this.callback = loginCallback;
        this.resultBundle = bundle;
    }

    @Override
    public void run() {
        callback.loginUi.dismissDialog();
        String errorMsg = resultBundle.getString("result_msg");
        // Example: code 3 with result_msg "wrong password" toasts that text; code 3 with no
        // message toasts login_failed; code 0 toasts login_success.
        String message = (0 == resultBundle.getInt("result_code")) ? callback.loginUi.getString(R.string.login_success) : TextUtils.isEmpty(errorMsg) ? callback.loginUi.getString(R.string.login_failed) : errorMsg;
        callback.loginUi.showToast(message,false);
        if (0 == resultBundle.getInt("result_code")) {
            // Only a success reaches here; failures leave the login screen open for another try.
            if (callback.loginUi.chooseMode) {
                callback.loginUi.setResult(Activity.RESULT_OK);
                callback.loginUi.finish();
            } else {
                App.getInstance().redirectToTarget();
            }
        }
    }
}
