/*
 * Moves each login result onto the UI thread by posting an AccountLoginResultTask on the login
 * screen; the what argument is not used.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

/**
 * 处理登陆的回掉结果
 *
 */
class AccountLoginCallback implements ResultCallback {
    final AccountLoginUI loginUi;

    AccountLoginCallback(AccountLoginUI loginUi) {
        this.loginUi = loginUi;
    }

    @Override
    public boolean onResult(int what, Bundle result) {
        loginUi.runOnUiThread(new AccountLoginResultTask(this, result));
        return false;
    }

}
