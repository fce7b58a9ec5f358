/*
 * Routes clicks by view id: back closes the screen and the two buttons switch to the idol or fan
 * list; other ids are ignored.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;

class RFriendClickListener implements View.OnClickListener {
	final RFriendActivity activity;

	RFriendClickListener(RFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topBackBtn:
			activity.finish();
			break;
		case R.id.idolsBtn:
			activity.showIdols();
			break;
		case R.id.fansBtn:
			activity.showFans();
			break;
		}
	}
}
