/*
 * Handles the camera's auto-focus result and moves the activity's focusState from a pending value
 * to 3 on success or 4 on failure. State 2 goes straight on to a capture, either with a countdown
 * or at once depending on smartMode. State 1 only beeps. The focus UI is then refreshed.
 */
package com.um.youpai.ui;

import android.hardware.Camera;
import android.media.ToneGenerator;
import android.util.Log;

import com.um.youpai.R;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

final class AutoFocusResultCallback implements Camera.AutoFocusCallback {
	final TakePhotoActivity activity;
	

	AutoFocusResultCallback(final TakePhotoActivity takePhotoActivity) {
		activity = takePhotoActivity;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		Log.v("CameraMain", "mAutoFocusTime = " + System.currentTimeMillis() + "ms");
		// In state 2 focus was started as part of a capture, so the picture is taken whether
		// focusing succeeded or not.
		if (activity.focusState == 2) {
			activity.focusState = success ? 3 : 4;
			//是否智能
			if(!activity.smartMode) {
				activity.previewFrame.setAutoTakePhoto(true);
				activity.takePictureWithCountdown();
				UsageReporter.countUsageByResource(activity.getApplicationContext(), ReportType.ReportType_PhotoGraph_UseCnt, R.string.Photograph_auto_photo,null);
			}else {
				activity.takePicture();
				UsageReporter.countUsageByResource(activity.getApplicationContext(), ReportType.ReportType_PhotoGraph_UseCnt, R.string.Photograph_intellient,null);
			}
		} else if (activity.focusState == 1) {
			if (activity.toneGenerator != null) {
				activity.toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
			}
			activity.focusState = success ? 3 : 4;
		}
		activity.updateFocusUi();
		
		// After a tap-to-focus, message 7 clears the focus state 200 ms later; resetting the flag
		// makes this fire only once per tap.
		if (activity.pendingFlag) {
			activity.uiHandler.sendEmptyMessageDelayed(7, 200);
			activity.pendingFlag = false;
		}
	}

}
