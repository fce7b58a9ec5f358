/*
 * Routes clicks on the email-binding screen: the top back button closes it, the top confirm button
 * submits, and any other view hides the keyboard.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;

class AccountBindEmailClickListener implements View.OnClickListener {
	final AccountBindEmailUI activity;
	
	AccountBindEmailClickListener(AccountBindEmailUI bindEmailUI) {
		activity = bindEmailUI;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topBackBtn:
			activity.finish();
			break;
		case R.id.topConfrimBtn:
			activity.submit();
			break;
		default:
			activity.hideKeyboard();
			break;
		}
	}
}
