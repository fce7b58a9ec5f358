/*
 * Forwards the reset-request result to AccountFindPsdResultTask through runOnUiThread, so the
 * phone screen's views are updated on the UI thread; the what code is ignored.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

class AccountFindPsdCallback implements ResultCallback {
    final AccountFindPsdPhoneUI phoneUi;

    AccountFindPsdCallback(AccountFindPsdPhoneUI phoneUi) {
        this.phoneUi = phoneUi;
    }

    @Override
    public boolean onResult(int what, Bundle result) {
        phoneUi.runOnUiThread(new AccountFindPsdResultTask(this, result));
        return false;
    }
}
