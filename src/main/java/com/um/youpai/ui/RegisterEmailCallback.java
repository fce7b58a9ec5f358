package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

/**
 * Holds the email and password of a registration and passes the result, with them, to
 * RegisterEmailResultRunnable on the UI thread. It returns false.
 */
class RegisterEmailCallback implements ResultCallback {
    final AccountRegisterEmailUI ui;
    private final String account;
    private final String password;

    RegisterEmailCallback(AccountRegisterEmailUI ui, String account, String password) {
        this.ui = ui;
        this.account = account;
        this.password = password;
    }

    @Override
    public boolean onResult(int reqType, Bundle result) {
        ui.runOnUiThread(new RegisterEmailResultRunnable(this, result, account, password));
        return false;
    }
}
