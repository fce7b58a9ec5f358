/*
 * Handles the invite screen's top bar: back closes the screen and confirm sends the invite, while
 * clicks on other views are ignored.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;

class InviteSendListener implements View.OnClickListener {
	final RInviteActivity activity;

	InviteSendListener(RInviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.topBackBtn:
			activity.finish();
			break;
		case R.id.topConfrimBtn:
			activity.send();
			break;
		}
	}
}
