/*
 * Routes taps on the invite screen: the topic button inserts a topic tag, back finishes, confirm
 * shares, and any other view hides the soft keyboard.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.um.youpai.R;

class InviteClickListener implements View.OnClickListener {
	final ROpenFriendsInviteUI activity;

	InviteClickListener(ROpenFriendsInviteUI ui) {
		this.activity = ui;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.share_btn_topic:
			this.activity.insertTopicTag();
			return;
		case R.id.topBackBtn:
			this.activity.finish();
			return;
		case R.id.topConfrimBtn:
			this.activity.shareContent();
			return;
		default:
			InputMethodManager inputMethodManager = (InputMethodManager) this.activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager != null) {
				View currentFocus = this.activity.getCurrentFocus();
				if (currentFocus != null) {
					// Flag 2 is HIDE_NOT_ALWAYS; with no input service or no focused view, nothing
					// is hidden.
					inputMethodManager.hideSoftInputFromWindow(currentFocus
							.getWindowToken(), 2);
					return;
				}
				return;
			}
			return;
		}
	}
}
