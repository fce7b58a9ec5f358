/*
 * Idle handler that makes sure the app directory exists once the message queue goes idle;
 * returning false removes it after that single run.
 */
package com.um.youpai.ui;

import android.os.MessageQueue;

class IdleTaskHandler implements MessageQueue.IdleHandler {
	final TakePhotoActivity activity;
	
	

	IdleTaskHandler(final TakePhotoActivity takePhotoActivity) {
		activity = takePhotoActivity;
	}

	@Override
	public boolean queueIdle() {
		TakePhotoActivity.ensureAppDirectory();
		return false;
	}

}
