/*
 * Handles ROpenFriendActivity's top bar: back finishes the activity, confirm calls inviteSelected,
 * and any other id is ignored.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;

class TopBarClickListener implements View.OnClickListener {
	final ROpenFriendActivity activity;

	TopBarClickListener(ROpenFriendActivity ui) {
		this.activity = ui;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.topBackBtn:
			this.activity.finish();
			return;
		case R.id.topConfrimBtn:
			this.activity.inviteSelected();
			return;
		default:
			return;
		}
	}
}
