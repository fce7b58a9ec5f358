/*
 * Posts each retried login result to AccountLoginRetryResultTask on the login screen's UI thread,
 * ignoring the what code.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

class AccountLoginRetryCallback implements ResultCallback {
    final AccountLoginUI loginUi;

    AccountLoginRetryCallback(AccountLoginUI loginUi) {
        this.loginUi = loginUi;
    }

    @Override
    public boolean onResult(int what, Bundle result) {
        loginUi.runOnUiThread(new AccountLoginRetryResultTask(this, result));
        return false;
    }
}
