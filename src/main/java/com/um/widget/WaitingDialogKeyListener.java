/*
 * Key listener that cancels the dialog's request through RequestManager when Back is pressed.
 */
package com.um.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.um.youpai.net.RequestManager;

class WaitingDialogKeyListener implements DialogInterface.OnKeyListener {

	final WaitingDialog dialog;
	private final int requestId;

	WaitingDialogKeyListener(WaitingDialog dialog, int requestId) {
		this.dialog = dialog;
		this.requestId = requestId;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			RequestManager.getInstance().cancel(requestId);
		}
		// Returning false leaves the key unconsumed, so the dialog still handles Back as it
		// normally would.
		return false;
	}
}
