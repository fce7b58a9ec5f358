/*
 * Shows the outcome of a verification-code request on the UI thread. It uses the server's message
 * when there is one and a local string otherwise. On success it also locks the code button and the
 * phone field.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.R;

class AccountFindResultTask implements Runnable {

	final AccountFindResultListener listener;
	private final Bundle resultBundle;

	AccountFindResultTask(final AccountFindResultListener accountFindResultListener, final Bundle b) {
		listener = accountFindResultListener;
		resultBundle = b;
	}

	@Override
	public void run() {
		int result_code = resultBundle.getInt("result_code");

		// A result_code of 0 means success; a missing key also reads as 0 because Bundle.getInt
		// defaults to 0.
		if (result_code == 0) {
			// 如果短信没有错误提醒。就显示默认的本地提醒
			String msg1 = resultBundle.getString("result_msg");
			if (TextUtils.isEmpty(msg1)) {
				msg1 = listener.ui.getString(R.string.register_phone_Getverifycode_success);
			}
			listener.ui.showToast(msg1, true);
			listener.ui.codeButton.setEnabled(false);
			listener.ui.phoneEdit.setFocusable(false);
			// The button stays disabled until the countdown task runs 30 000 ms later.
			listener.ui.handler.postDelayed(listener.ui.countdownTask, 1000 * 30);
		} else {
			String msg1 = resultBundle.getString("result_msg");
			String showMsg = TextUtils.isEmpty(msg1) ? listener.ui
					.getString(R.string.register_phone_Getverifycode_failed) : msg1;
			listener.ui.showToast(showMsg, false);
		}
	}

}
