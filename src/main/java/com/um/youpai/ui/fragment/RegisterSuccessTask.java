/*
 * Completes the first step once the follow-up login returns. On result_code 0 it dismisses the
 * dialog, toasts a tip containing the current account's id, and replaces content_frame with
 * FragmentAccountThird. Otherwise it dismisses the dialog and toasts the server message, or a
 * default login-failure text when that message is empty.
 */
package com.um.youpai.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.um.youpai.App;
import com.um.youpai.R;

class RegisterSuccessTask implements Runnable {

	final LoginResultCallback parent;
	private final Bundle resultBundle;

	RegisterSuccessTask(LoginResultCallback loginResultCallback, Bundle params) {
		parent = loginResultCallback;
		this.resultBundle = params;
	}

	@Override
	public void run() {
		if (0 == resultBundle
				.getInt("result_code")) {
			parent.parent.loginCallback.fragment.dismissDialog();
			// The id that fills the format placeholder is read from the account App holds at this
			// moment.
			parent.parent.loginCallback.fragment.showToast(
					String.format(
							parent.parent.loginCallback.fragment.getString(
									R.string.register_success_tips), App.getInstance()
									.getAccount().getUmId()), true);
			
			//登陆成功后，进入登陆绑定手机界面
			FragmentTransaction transaction = parent.parent.loginCallback.
					fragment.getActivity().getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(R.anim.animation_right_in,
					R.anim.animation_left_out);
			// The activity intent's extras become the bind step's arguments, so the activity's
			// launch arguments carry forward.
			transaction
					.replace(R.id.content_frame,FragmentAccountThird.
							newInstance(parent.parent.loginCallback.fragment.getActivity().getIntent().getExtras()));
			transaction.commit();

		} else {
			parent.parent.loginCallback.fragment.dismissDialog();

			String msg = TextUtils.isEmpty(resultBundle
					.getString("result_msg")) ? parent.parent.loginCallback.fragment
					.getString(R.string.login_failed) : (resultBundle
					.getString("result_msg"));

			parent.parent.loginCallback.fragment.showToast(msg, false);
		}
	}

}
