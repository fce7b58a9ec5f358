/*
 * Reads result_msg and passes the result of a verification code request to
 * RegisterPhoneCodeRunnable on the UI thread.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

class RegisterPhoneCodeCallback implements ResultCallback {
    final AccountRegisterPhoneUI ui;

    RegisterPhoneCodeCallback(AccountRegisterPhoneUI ui) {
        this.ui = ui;
    }

    @Override
    public boolean onResult(int reqType, Bundle result) {
        String message = result.getString("result_msg");
        ui.runOnUiThread(new RegisterPhoneCodeRunnable(this, result, message));
        return false;
    }
}
