/*
 * Wraps each camera preview frame in a ConvertBuffer together with rotation, size and flags, and
 * submits it to the photo engine. The engine's results come back through the activity's engine
 * callback.
 */
package com.um.youpai.ui;

import android.hardware.Camera;

import com.um.photoengine.ConvertBuffer;
import com.um.youpai.mgr.DeviceHash;

class PreviewFrameDispatcher implements Camera.PreviewCallback {
	final TakePhotoActivity activity;

	/**
	 * Set once per instance: 8 when the device hash is found in the mode table, otherwise 0.
	 */
	int cameraFlags = TakePhotoActivity.findModeIndex(DeviceHash.getDeviceHash()) == -1 ? 0 : 8;

	PreviewFrameDispatcher(final TakePhotoActivity takePhotoActivity) {
		activity = takePhotoActivity;
	}

	@Override
	public void onPreviewFrame(byte[] frameData, Camera argcamera) {
		activity.cameraController.updateOrientation();

		int orientation = activity.cameraController.getPreviewRotation(activity.cameraFacing);
		int display = activity.cameraController.getJpegRotation();
		boolean isFrontCamera = activity.cameraController.isFrontCamera(activity.cameraFacing);
		// The front camera adds bit 4, so front frames on a listed device carry flags 12.
		int flags = isFrontCamera ? cameraFlags | 4 : cameraFlags;

		ConvertBuffer rotateBuffer = new ConvertBuffer(frameData, 0, flags, orientation,
				display, activity.previewWidth, activity.previewHeight,
				activity.engineCallback);
		activity.photoEngine.submitFrame(rotateBuffer);
	}
}
