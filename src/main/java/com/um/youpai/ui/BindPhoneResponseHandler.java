/*
 * Forwards a bind-phone network result to the activity's UI thread, where BindPhoneResultRunnable2
 * handles it; onResult always returns false.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

class BindPhoneResponseHandler implements ResultCallback {

	final AccountBindPhoneUI ui;
	
	BindPhoneResponseHandler(AccountBindPhoneUI ui) {
		this.ui = ui;
	}
	
	@Override
	public boolean onResult(int requestId, Bundle result) {
		ui.runOnUiThread(new BindPhoneResultRunnable2(this, result));
		return false;
	}
}
