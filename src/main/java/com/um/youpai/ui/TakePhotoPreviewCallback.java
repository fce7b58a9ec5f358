/*
 * Counts non-null preview frames. At the second frame it removes itself as the callback and takes
 * the picture, which delivers the JPEG to a new PictureTakenCallback.
 */
package com.um.youpai.ui;

import android.hardware.Camera;
import android.util.Log;

class TakePhotoPreviewCallback implements Camera.PreviewCallback {

	final TakePhotoActivity activity;
	
	
	TakePhotoPreviewCallback(final TakePhotoActivity takePhotoActivity) {
		activity = takePhotoActivity;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (data == null) {
			return;
		}

		Log.w("onPreviewFrame", "date.length is" + data.length);
		activity.photoCounter++;
		// 第二帧预览时拍照
		if (activity.photoCounter == 2) {
			// Removing the callback first stops later frames from starting another capture.
			activity.camera.setPreviewCallback(null);

			activity.camera.takePicture(activity.focusListener, null, null,
					new PictureTakenCallback(activity, null));
		}

	}
}
