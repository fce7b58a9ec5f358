/*
 * Handles the registration result on the fragment's handler. On result_code 0 it toasts and sends
 * a LoginRequest with the stored credentials, leaving the loading dialog up. On any other code it
 * dismisses the dialog and toasts a failure.
 */
package com.um.youpai.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.R;
import com.um.youpai.net.RequestManager;
import com.um.youpai.request.LoginRequest;

class FristLoginResultTask implements Runnable {

	final FristLoginCallback loginCallback;
	private final Bundle resultBundle;
	private final String username;
	private final String password;

	FristLoginResultTask(FristLoginCallback l, Bundle params, String username,
			String password) {
		this.loginCallback = l;
		this.resultBundle = params;
		this.username = username;
		this.password = password;
	}

	@Override
	public void run() {
		String msg = resultBundle.getString("result_msg");

		if (resultBundle.getInt("result_code") == 0) {
			if (TextUtils.isEmpty(msg)) {
				msg = loginCallback.fragment.getString(R.string.register_phone_success_logining);
			}
			loginCallback.fragment.showToast(msg, true);
			resultBundle.getString("result_obj");
			/***
			 * 登陆
			 */
			LoginRequest request = new LoginRequest(username, password, true,
					true, loginCallback.fragment.pendingRequestId, new LoginResultCallback(this));

			RequestManager.getInstance().enqueue(request);
		} else {
			loginCallback.fragment.dismissDialog();
			if (TextUtils.isEmpty(msg)) {
				msg = loginCallback.fragment.getString(R.string.register_phone_failed);
			}
			loginCallback.fragment.showToast(msg, false);

		}
	}

}
