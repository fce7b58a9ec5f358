/*
 * Passes the automatic login result after phone registration to RegisterPhoneAutoLoginRunnable on
 * the UI thread; owner.owner.ui reaches the screen.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

class RegisterPhoneAutoLoginCallback implements ResultCallback {
    final RegisterPhoneLoginRunnable owner;

    RegisterPhoneAutoLoginCallback(RegisterPhoneLoginRunnable owner) {
        this.owner = owner;
    }

    @Override
    public boolean onResult(int reqType, Bundle result) {
        owner.owner.ui.runOnUiThread(new RegisterPhoneAutoLoginRunnable(this, result));
        return false;
    }
}
