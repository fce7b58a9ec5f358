/*
 * Routes taps on the phone-binding screen: back closes it, the code button requests a verification
 * code for the trimmed phone number, and confirm submits the trimmed code.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;

class BindPhoneClickListener implements View.OnClickListener{
	final AccountBindPhoneUI ui;
	BindPhoneClickListener(AccountBindPhoneUI a){
		ui=a;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topBackBtn:
			ui.finish();
			break;
		case R.id.getVerifycodeBtn:
			ui.requestCode(ui.phoneEdit.getText().toString().trim());
			break;
		//验证
		case R.id.topConfrimBtn:
			ui.submitVerifyCode(ui.codeEdit.getText().toString().trim());
			break;
		// Taps on any other view only hide the keyboard.
		default:
			ui.hideKeyboard();
			break;
		}
	}

}
