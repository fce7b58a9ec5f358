/*
 * Runnable that switches the activity's auto-capture icon to the first photograph image.
 */
package com.um.youpai.ui;

import com.um.youpai.R;

class TakePhotoIconOneTask implements Runnable {

	final TakePhotoActivity activity;
	
	TakePhotoIconOneTask(final TakePhotoActivity takePhotoActivity) {
		activity = takePhotoActivity;
	}

	@Override
	public void run() {
		activity.autoIcon.setImageResource(R.drawable.img_photograph_1);
	}

}
