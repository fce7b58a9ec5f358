/*
 * Handles header taps on the other-user profile screen. The two follow-list tiles open
 * RFriendsOtherUI, the follow button toggles interest, and back closes the screen.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.R;

/**
 * Routes profile header clicks. Ids not listed here are ignored; TOtherActivity wires only the back
 * button.
 */
class TPhotoOtherClickListener implements View.OnClickListener {

	final BaseActivity activity;
	
	TPhotoOtherClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.idolParent:
		case R.id.fansParent:
			Intent friendsIntent = new Intent(activity.getApplicationContext(),
					RFriendsOtherUI.class);
			// The casts need the BaseActivity to be a TPhotoOtherUI whenever these ids are
			// clicked; the back case needs no cast.
			friendsIntent.putExtra("extra", ((TPhotoOtherUI) activity).userInfo);
			// extraUType is 1 for idolParent and 2 for fansParent.
			friendsIntent
					.putExtra(
							"extraUType",
							v.getId() == R.id.idolParent ? 1
									: 2);
		
			activity.startActivity(friendsIntent);
			break;
		case R.id.attentBtn:
			((TPhotoOtherUI) activity).toggleInterest();
			break;
		case R.id.topBackBtn:
			activity.finish();
			break;

		}
	}
}
