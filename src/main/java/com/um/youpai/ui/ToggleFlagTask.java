/*
 * Runnable that prepares the camera and records on the activity whether that failed.
 */
package com.um.youpai.ui;

class ToggleFlagTask implements Runnable {
	
	final TakePhotoActivity activity;
	
	
	ToggleFlagTask(final TakePhotoActivity takePhotoActivity) {
		activity = takePhotoActivity;
	}

	@Override
	public void run() {
		activity.cameraFailed = !activity.prepareCamera();
	}

}
