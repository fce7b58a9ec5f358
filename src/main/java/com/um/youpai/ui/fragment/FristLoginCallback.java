/*
 * Registration result callback. It posts a FristLoginResultTask to the fragment's handler,
 * carrying the username and password so a successful registration can be followed by a login with
 * the same credentials.
 */
package com.um.youpai.ui.fragment;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

class FristLoginCallback implements ResultCallback {

	final FragmentAccountFrist fragment;
 
	private final String username;
	private final String password;

	FristLoginCallback(FragmentAccountFrist registerStepOneFragment,
			String username, String password) {
		this.fragment = registerStepOneFragment;
		this.username = username;
		this.password = password;
	}

	@Override
	public boolean onResult(int paramRequest, Bundle params) {

		fragment.handler.post(new FristLoginResultTask(this, params, username, password));
		return false;
	}

}
