/*
 * Reacts to a verification-code request for the bind-phone screen. Success locks the phone field
 * and the code button and schedules countdownTask; failure only shows a toast.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.R;

class SendCodeResultTask implements Runnable {

	private final Bundle result;
	final AccountBindPhoneCallback owner;

	SendCodeResultTask(AccountBindPhoneCallback owner, Bundle result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void run() {
		String msg = result.getString("result_msg");
		int code = result.getInt("result_code");
		if (code == 0) {
			// A null or empty server message falls back to a stock string on both paths.
			msg = (TextUtils.isEmpty(msg)) ? owner.bindPhoneUi.getString(R.string.register_phone_Getverifycode_success) : msg;
			owner.bindPhoneUi.showToast(msg, true);
			owner.bindPhoneUi.codeButton.setEnabled(false);
			owner.bindPhoneUi.phoneEdit.setFocusable(false);
			// countdownTask runs 30000 ms (30 seconds) later on the screen's handler.
			owner.bindPhoneUi.handler.postDelayed(owner.bindPhoneUi.countdownTask,
					30000);
		} else {
			msg = (TextUtils.isEmpty(msg)) ? owner.bindPhoneUi.getString(R.string.register_phone_Getverifycode_failed) : msg;
			owner.bindPhoneUi.showToast(msg, false);
		}
	}

}
