/*
 * Runnable that hides the activity's auto-capture icon and then takes the picture.
 */
package com.um.youpai.ui;

import android.view.View;

class HideViewAndResetTask implements Runnable {
	final TakePhotoActivity activity;
	

	HideViewAndResetTask(final TakePhotoActivity takePhotoActivity) {
		activity = takePhotoActivity;
	}

	@Override
	public void run() {
		activity.autoIcon.setVisibility(View.GONE);
		activity.takePicture();
	}

}
