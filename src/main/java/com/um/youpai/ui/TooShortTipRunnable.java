package com.um.youpai.ui;

import android.view.View;

/**
 * Hides the "too short" notice, which lets a long press record again.
 */
class TooShortTipRunnable implements Runnable {
	final WriteSoundDiaryActivity activity;

	TooShortTipRunnable(WriteSoundDiaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.tipBackground != null) {
			activity.tipBackground.setVisibility(View.GONE);
			activity.recordingText.setVisibility(View.GONE);
		}
	}
}
