/*
 * Passes the phone registration result to RegisterPhoneLoginRunnable on the UI thread and returns
 * false.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

class RegisterPhoneLoginCallback implements ResultCallback {
    final AccountRegisterPhoneUI ui;

    RegisterPhoneLoginCallback(AccountRegisterPhoneUI ui) {
        this.ui = ui;
    }

    @Override
    public boolean onResult(int reqType, Bundle result) {
        ui.runOnUiThread(new RegisterPhoneLoginRunnable(this, result));
        return false;
    }
}
