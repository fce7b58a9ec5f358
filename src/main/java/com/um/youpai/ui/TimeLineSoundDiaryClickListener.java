package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

/**
 * The head portrait leads to the user's sound diaries.
 */
class TimeLineSoundDiaryClickListener implements View.OnClickListener {
	final TimeLineActivity activity;

	TimeLineSoundDiaryClickListener(TimeLineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.startActivity(new Intent(activity.getApplicationContext(), TVoicePhotoUI.class));
	}
}
