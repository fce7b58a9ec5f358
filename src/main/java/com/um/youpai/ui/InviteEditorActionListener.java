/*
 * Hides the keyboard when the IME Done action (6) fires; returning false still lets the default
 * action handling run.
 */
package com.um.youpai.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class InviteEditorActionListener implements TextView.OnEditorActionListener {
	final ROpenFriendsInviteUI activity;

	InviteEditorActionListener(ROpenFriendsInviteUI ui) {
		this.activity = ui;
	}

	@Override
	public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
		if (i == 6) {
			this.activity.hideKeyboard();
		}
		return false;
	}
}
