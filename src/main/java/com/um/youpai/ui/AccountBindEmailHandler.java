/*
 * Receives a network result and posts BindPhoneResultRunnable with the result bundle to the
 * activity's UI thread, so the handling runs there; onResult always returns false.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

class AccountBindEmailHandler implements ResultCallback {

    final AccountBindEmailUI activity;

    AccountBindEmailHandler(AccountBindEmailUI activity) {
        this.activity = activity;
    }

    @Override
    public boolean onResult(int resultCode, Bundle bundle) {
    	activity.runOnUiThread(new BindPhoneResultRunnable(this, bundle));
        return false;
    }
}
