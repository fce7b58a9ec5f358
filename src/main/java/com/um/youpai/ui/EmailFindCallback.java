/*
 * Receives the reply to an email password-recovery request and passes its bundle to
 * MailSubmitResultRunnable on the UI thread, returning false to the caller.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

/** 绑定邮箱找回密码结果回调 */
class EmailFindCallback implements ResultCallback {
	final AccountFindPsdEmailUI activity;

	EmailFindCallback(AccountFindPsdEmailUI accountfindpsdemailui) {
		activity = accountfindpsdemailui;
	}

	public boolean onResult(int i, Bundle bundle) {
		activity.runOnUiThread(new MailSubmitResultRunnable(this, bundle));
		return false;
	}
}
