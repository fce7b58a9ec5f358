/*
 * Receives a login result and posts its handling to the activity's handler, passing along whether
 * the timeline should open on success.
 */
package com.um.youpai.wxapi;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

class LoginResultCallback implements ResultCallback {

	final WXEntryActivity activity;
	private final boolean openTimeline;
	
	LoginResultCallback(WXEntryActivity context, boolean openTimeline) {
		this.activity = context;
		this.openTimeline = openTimeline;
	}
	
	@Override
	public boolean onResult(int type, Bundle data) {
		activity.handler.post(new LoginResultTask(LoginResultCallback.this, data, openTimeline));
		return false;
	}

}
