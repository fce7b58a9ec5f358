/*
 * Receives the phone-binding result and posts a BindPhoneResultTask to the fragment's handler. The
 * toast and account update then run on that handler's thread, not on the thread that delivered the
 * result.
 */
package com.um.youpai.ui.fragment;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

class BindPhoneCallback implements ResultCallback {
	final FragmentAccountThird fragment;

	BindPhoneCallback(FragmentAccountThird fragmentBind) {
		this.fragment = fragmentBind;
	}

	@Override
	public boolean onResult(int requestId, Bundle params) {
		fragment.handler.post(new BindPhoneResultTask(this, params));
		return false;
	}

}
