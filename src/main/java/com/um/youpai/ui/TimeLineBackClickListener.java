/*
 * Handles the timeline's top bar: back finishes the activity, and the confirm button opens
 * TPhotoArrangeUI.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.R;

class TimeLineBackClickListener implements View.OnClickListener {
	final TimeLineActivity activity;

	TimeLineBackClickListener(TimeLineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.topBackBtn:
			activity.finish();
			break;
		case R.id.topConfrimBtn:
			activity.startActivity(new Intent(activity, TPhotoArrangeUI.class));
			break;
		}
	}
}
