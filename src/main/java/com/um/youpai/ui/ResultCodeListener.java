/*
 * Posts a SoundPhotoDeleteRunnable with the result code on the owning activity's handler, and
 * drops the result when that handler is already null.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

class ResultCodeListener implements ResultCallback {

	@Override
	public boolean onResult(int taskId, Bundle bundle) {
		int code = bundle.getInt("result_code");
		
		if (handler.activity.handler != null) {
			handler.activity.handler.post(new SoundPhotoDeleteRunnable(this ,code));
		}
		return false;
	}

	ResultCodeListener(SoundPhotoViewListener handler) {
		
		this.handler = handler;
	}
	final SoundPhotoViewListener handler;
}
