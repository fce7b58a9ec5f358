/*
 * Login result callback that posts a RegisterSuccessTask to the fragment's handler. It reaches the
 * fragment through the chain FristLoginResultTask, then FristLoginCallback.
 */
package com.um.youpai.ui.fragment;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

class LoginResultCallback implements ResultCallback {

	final FristLoginResultTask parent;

	LoginResultCallback(FristLoginResultTask loginResultTask) {
		this.parent = loginResultTask;
	}

	@Override
	public boolean onResult(int paramRequest, Bundle params) {
		
		
		parent.loginCallback.fragment.handler.post(new RegisterSuccessTask(this, params));
		
		return false;
	}

}
