/*
 * Receives a network result for the bind-phone screen and hands the result bundle to a
 * SendCodeResultTask that runs on that activity's UI thread.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

class AccountBindPhoneCallback implements ResultCallback {

    final AccountBindPhoneUI bindPhoneUi;
    
    AccountBindPhoneCallback(AccountBindPhoneUI bindPhoneUi) {
		super();
		this.bindPhoneUi = bindPhoneUi;
	}

	@Override
    public boolean onResult(int identity, final Bundle result) {
        bindPhoneUi.runOnUiThread(new SendCodeResultTask(this, result));
        
        return false;
    }

}
