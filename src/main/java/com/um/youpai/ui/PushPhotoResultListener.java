/*
 * Network result callback for the push-photo upload that posts the result bundle to the activity's
 * handler for PushPhotoResultRunnable.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

class PushPhotoResultListener implements ResultCallback {

	final PushPhotoActivity activity;
	
	PushPhotoResultListener(PushPhotoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onResult(int flag, Bundle bundle) {
		activity.handler.post(new PushPhotoResultRunnable(this, bundle));
		// Returns false once the work is only posted.
		return false;
	}

}
