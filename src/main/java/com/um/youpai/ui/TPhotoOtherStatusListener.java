/*
 * Forwards every follow-status response, success or failure, to the UI thread, where
 * TPhotoOtherFollowRunnable reads the code and updates the button.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

class TPhotoOtherStatusListener implements ResultCallback {

	final TPhotoOtherUI activity;
	
	TPhotoOtherStatusListener(TPhotoOtherUI activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onResult(int id, Bundle result) {
		activity.runOnUiThread(new TPhotoOtherFollowRunnable(this, result));
		return false;
	}
	
}
