/*
 * Passes a password change result, with the new password the callback was built with, to
 * ModPwdResultRunnable on the screen's handler, and returns false.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

class ModPwdCallback implements ResultCallback {
    final AccountModPwdUI ui;
    private final String password;

    ModPwdCallback(AccountModPwdUI ui, String password) {
        this.ui = ui;
        this.password = password;
    }

    @Override
    public boolean onResult(int reqType, Bundle result) {
        ui.handler.post(new ModPwdResultRunnable(this, result, password));
        return false;
    }
}
