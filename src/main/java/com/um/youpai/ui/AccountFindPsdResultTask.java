/*
 * Reacts to the reset-request result on the phone screen. Code 0 shows a message and calls
 * submitReset without dismissing the dialog here; any other code dismisses the dialog and shows a
 * failure toast.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.R;

class AccountFindPsdResultTask implements Runnable {
    final AccountFindPsdCallback callback;
    private final Bundle resultBundle;

    AccountFindPsdResultTask(AccountFindPsdCallback findPsdCallback, Bundle bundle) {
        this.callback = findPsdCallback;
        this.resultBundle = bundle;
    }

    @Override
    public void run() {
        String errorMsg = resultBundle.getString("result_msg");
        // A missing result_code reads as 0 and is treated as success.
        int resultCode = resultBundle.getInt("result_code");
        if (0 == resultCode) {
            // Example: code 0 with no result_msg shows findpwd_success_logining; code 0 with a
            // server message shows that message instead.
            final String message = TextUtils.isEmpty(errorMsg) ? callback.phoneUi.getString(R.string.findpwd_success_logining) : errorMsg;
            callback.phoneUi.showToast(message,true);
            callback.phoneUi.submitReset();
        } else {
            callback.phoneUi.dismissDialog();
            String message = TextUtils.isEmpty(errorMsg) ? callback.phoneUi.getString(R.string.findpwd_failed) : errorMsg;
            callback.phoneUi.showToast(message, false);
        }
    }
}
