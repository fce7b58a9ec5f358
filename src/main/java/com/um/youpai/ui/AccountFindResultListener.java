/*
 * Receives the result of the verification-code request and hands its bundle to an
 * AccountFindResultTask, which runs on the activity's UI thread because it touches views.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

class AccountFindResultListener implements ResultCallback {

	final AccountFindPsdPhoneUI ui;

	AccountFindResultListener(final AccountFindPsdPhoneUI accountFindPsdPhoneUI) {
		ui = accountFindPsdPhoneUI;
	}

	@Override
	public boolean onResult(int index, final Bundle resultParameter) {
		ui.runOnUiThread(new AccountFindResultTask(this, resultParameter));
		return false;
	}

}
