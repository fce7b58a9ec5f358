/*
 * Receives the captured JPEG bytes and records capture timings on the activity. It stores the data
 * and schedules message 8, which decodes and saves it, after a delay equal to the measured time.
 * It then sets the ringer back to activity.ringerMode. Nothing happens while the activity is
 * paused.
 */
package com.um.youpai.ui;

import android.hardware.Camera;
import android.location.Location;
import android.media.AudioManager;
import android.util.Log;

import com.um.youpai.util.AppConfig;

final class PictureTakenCallback implements Camera.PictureCallback {

	
	final TakePhotoActivity activity;
	
	
	public PictureTakenCallback(final TakePhotoActivity takePhotoActivity,
			Location loc) {
		activity = takePhotoActivity;
	}

	/**
	 * Invoked when the JPEG data of a picture is available.
	 * 
	 * @param data
	 *            Compressed image data.
	 * @param camera
	 *            The camera that returned the data.
	 */
	@Override
	public void onPictureTaken(final byte[] data, Camera camera) {

		// A paused activity drops the picture, so no decode or save message is queued.
		if (activity.paused) {

			return;
		}
		
		if(AppConfig.traceEnabled){
		if (data != null) {
			Log.w("onPictureTaken", "JPEG Data:" + data.length);
		}
		}

		activity.resumeTime = System.currentTimeMillis();
		// The delay comes from captureElapsed if set, otherwise from the shutter and idle-start
		// times, otherwise a fixed 200 ms. Example: lastEventTime 1000, captureElapsed 1300 and
		// now 1500 give lastZoomTime 300 and lastFocusTime 200.
		if (activity.captureElapsed != 0) {
			activity.lastZoomTime = activity.captureElapsed - activity.lastEventTime;
			activity.lastFocusTime = activity.resumeTime - activity.captureElapsed;

		} else if (activity.lastEventTime != 0 && activity.idleStartTime != 0) {
			activity.lastZoomTime = activity.idleStartTime - activity.lastEventTime;
			activity.lastFocusTime = activity.resumeTime - activity.idleStartTime;
		} else {
			activity.lastFocusTime = 200L;
		}

		// 捕获JPEG时间
		Log.v("CameraMain", "mPictureDisplayedToJpegCallbackTime = " + activity.lastFocusTime + "ms");

		// Message 8 reads frameData, so the field must be set before the message is sent.
		activity.frameData = data;
		Log.w("takephoto", "mImageCapture.mCaptureOnlyData is " + activity.frameData.length);
		activity.uiHandler.sendEmptyMessageDelayed(8,
				activity.lastFocusTime);
		
		AudioManager audio = (AudioManager) activity.getSystemService(android.content.Context.AUDIO_SERVICE);
		// Sets the ringer mode to the value held in activity.ringerMode.
		audio.setRingerMode(activity.ringerMode);
		
		
	}
	
}
