/*
 * Reacts to the verification-code request. On code 0 it toasts, disables the code button and the
 * phone field, and schedules enableButtonTask. On code 1 it shows a message containing "http" in a
 * MessageDialog and any other message as a toast. Any other code just toasts the message.
 */
package com.um.youpai.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.R;
import com.um.youpai.ui.MessageDialog;

class VerifyCodeResultTask implements Runnable {
	final ThirdVerifyCallback parent;
	private final Bundle resultBundle;

	VerifyCodeResultTask(ThirdVerifyCallback thirdVerifyCallback,
			Bundle params) {
		parent = thirdVerifyCallback;
		this.resultBundle = params;
	}

	@Override
	public void run() {
		String msg = resultBundle.getString("result_msg");
		
		if (resultBundle.getInt("result_code") == 0) {
			// Everything okay, report success.
			if (TextUtils.isEmpty(msg)) {
				msg = parent.fragment.
						getString(R.string.register_phone_Getverifycode_success);
			}
			
			parent.fragment.showToast(msg, true);
			parent.fragment.verifyCodeButton.setEnabled(false);
			// Locks the phone field while the button is off. EnableButtonTask restores it with
			// setFocusableInTouchMode(true), which also makes the field focusable.
			parent.fragment.phoneEditText.setFocusable(false);
			// A delay of 30 * 1000 = 30000 ms passes before the button and field are re-enabled.
			parent.fragment.handler.postDelayed(parent.fragment.enableButtonTask, 30 * 1000);

		}
		else if(resultBundle.getInt("result_code") == 1) {
			// a message with a link is shown in a dialog
			if(msg != null && msg.contains("http")){
				new MessageDialog(parent.fragment.getActivity(), msg).show();
			} else {
				parent.fragment.showToast(msg, true);
			}
		} else {
				parent.fragment.showToast(msg, true);
		}
	}

}
