/*
 * Relays a login result to AccountFindPsdLoginResultTask via runOnUiThread, so the phone screen's
 * dialog and toasts are touched only on the UI thread; the what code is ignored.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

class AccountFindPsdLoginCallback implements ResultCallback {
    final AccountFindPsdPhoneUI phoneUi;

    AccountFindPsdLoginCallback(AccountFindPsdPhoneUI phoneUi) {
        this.phoneUi = phoneUi;
    }

    @Override
    public boolean onResult(int what, Bundle result) {
        phoneUi.runOnUiThread(new AccountFindPsdLoginResultTask(this, result));
        return false;
    }
}
