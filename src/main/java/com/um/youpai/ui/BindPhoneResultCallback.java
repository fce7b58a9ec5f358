/*
 * Receives a network result for AccountBindPhoneUI and passes the result bundle to a
 * RegisterCodeResultUpdater, which runs on that activity's UI thread.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

class BindPhoneResultCallback implements ResultCallback {
    final AccountBindPhoneUI activity;

    BindPhoneResultCallback(AccountBindPhoneUI activity) {
        this.activity = activity;
    }

    @Override
    public boolean onResult(int requestCode, Bundle data) {
        activity.runOnUiThread(new RegisterCodeResultUpdater(this, data));
        return false;
    }

}
