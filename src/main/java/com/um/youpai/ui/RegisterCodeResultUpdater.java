/*
 * Shows the outcome of a verification-code request. Success locks the code button and the phone
 * field and starts the countdown; result code 1 with a message containing "http" opens a
 * MessageDialog; anything else is shown as a toast.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.R;

class RegisterCodeResultUpdater implements Runnable {
	private final Bundle result;
	final BindPhoneResultCallback callback;

	RegisterCodeResultUpdater(BindPhoneResultCallback resultCallback, Bundle bundle) {
		this.callback = resultCallback;
		this.result = bundle;
	}

	@Override
	public void run() {
		String string = this.result.getString("result_msg");
		// On success the code button and input are locked, and countdownTask runs 30000 ms (30
		// s) later.
		if (this.result.getInt("result_code") == 0) {
			// A successful result with no message uses register_phone_Getverifycode_success.
			if (TextUtils.isEmpty(string)) {
				string = this.callback.activity
						.getString(R.string.register_phone_Getverifycode_success);
			}
			this.callback.activity.codeButton.setEnabled(false);
			// setFocusable(false) stops the phone number from being edited while the code is
			// pending.
			this.callback.activity.phoneEdit.setFocusable(false);
			this.callback.activity.handler.postDelayed(
					this.callback.activity.countdownTask, 30000);
			this.callback.activity.showToast(string, true);
			return;
		} else if (this.result.getInt("result_code") == 1
				&& string != null && string.contains("http")) {
			new MessageDialog(this.callback.activity, string).show();
		} else {
			// Other results toast result_msg as given.
			this.callback.activity.showToast(string, true);
		}
	}
}
