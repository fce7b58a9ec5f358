/*
 * At the moment the shutter fires, records the time and stores the lag since captureStartTime in
 * autoFocusStart. It then clears the focus state and shows a waiting dialog.
 */
package com.um.youpai.ui;

import android.hardware.Camera;
import android.util.Log;

import com.um.youpai.R;

final class ShutterLagRecorder implements Camera.ShutterCallback {
	final TakePhotoActivity activity;
	

	ShutterLagRecorder(final TakePhotoActivity takePhotoActivity) {
		activity = takePhotoActivity;
	}

	@Override
	public void onShutter() {

		// PictureTakenCallback later reads lastEventTime to split the capture timing.
		activity.lastEventTime = System.currentTimeMillis();
		activity.autoFocusStart = activity.lastEventTime - activity.captureStartTime;

		// 快门时间
		Log.v("CameraMain", "mShutterLag = " + activity.autoFocusStart + "ms");
		activity.clearFocusState();

		activity.showDialog(activity.getString(R.string.waitting));

	}

}
