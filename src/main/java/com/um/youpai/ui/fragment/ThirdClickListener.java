/*
 * Click handler for the bind step. Back or skip redirects and finishes the activity at once. The
 * code button requests a verification code, the bind button submits the code, and any other click
 * hides the keyboard.
 */
package com.um.youpai.ui.fragment;

import android.view.View;

import com.um.youpai.App;
import com.um.youpai.R;

class ThirdClickListener implements View.OnClickListener {

	final FragmentAccountThird fragment;

	ThirdClickListener(FragmentAccountThird fragmentBind) {
		this.fragment = fragmentBind;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topBackBtn:
		case R.id.topConfrimBtn:
			App.getInstance().redirectToTarget();
			this.fragment.getActivity().finish();
			break;

		case R.id.getVerifycodeBtn:
			fragment.sendVerifyCode();
			break;
			
		case R.id.bindPhoneBtn:
			fragment.bindPhone();
			break;
		default:
			fragment.hideKeyboard();
			break;
		}
	}

}
