/*
 * Receives a network result for the bind-email screen and hands the result bundle to a runnable
 * that runs on the activity's UI thread.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

class AccountBindEmailListener implements ResultCallback {
	
	final AccountBindEmailUI activity;
	
	AccountBindEmailListener(AccountBindEmailUI activity) {
		this.activity = activity;
	}

	@Override
	public boolean onResult(int flag, Bundle bundle) {
		activity.runOnUiThread(new UnbindPhoneResultRunnable(this, bundle));
		// Returns false once the work is queued; the bundle is handled later on the UI thread, not
		// inside this callback.
		return false;
	}

}
