/*
 * Moves the cursor to the start of the invite text and shows its length over 100, so a
 * 37-character text displays 37/100.
 */
package com.um.youpai.ui;

import android.text.Selection;

class InviteCounterUpdater implements Runnable {
	final ROpenFriendsInviteUI activity;

	InviteCounterUpdater(ROpenFriendsInviteUI ui) {
		this.activity = ui;
	}

	@Override
	public void run() {
		Selection.setSelection(this.activity.inputEditText.getText(), 0);
		this.activity.shareAlertInfo
				.setText(new StringBuilder(String.valueOf(String
						.valueOf(this.activity.inputEditText.getText()
								.length()))).append("/").append(100)
						.toString());
	}
}
