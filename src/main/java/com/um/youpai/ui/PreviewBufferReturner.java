/*
 * Hands preview buffers that the engine has finished with back to the camera's callback queue for
 * reuse; it does nothing if the buffer or the camera is null.
 */
package com.um.youpai.ui;

import com.um.photoengine.PreviewBufferListener;

class PreviewBufferReturner implements PreviewBufferListener {
	final TakePhotoActivity activity;
	
	

	PreviewBufferReturner(final TakePhotoActivity takePhotoActivity) {
		activity = takePhotoActivity;
	}

	@Override
	public void releaseBuffer(byte[] previewBuffer) {
		if (previewBuffer != null && activity.camera != null) {
			activity.camera.addCallbackBuffer(previewBuffer);
		}
	}
}
