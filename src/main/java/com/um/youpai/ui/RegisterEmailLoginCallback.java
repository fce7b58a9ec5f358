/*
 * Passes the result of the login after email registration to RegisterEmailLoginRunnable on the UI
 * thread; owner.owner.ui reaches the screen.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

class RegisterEmailLoginCallback implements ResultCallback {
    final RegisterEmailResultRunnable owner;

    RegisterEmailLoginCallback(RegisterEmailResultRunnable owner) {
        this.owner = owner;
    }

    @Override
    public boolean onResult(int reqType, Bundle result) {
        owner.owner.ui.runOnUiThread(new RegisterEmailLoginRunnable(this, result));
        return false;
    }
}
