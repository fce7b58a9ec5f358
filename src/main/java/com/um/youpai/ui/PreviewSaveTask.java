/*
 * Runs the activity's JPEG save off the UI thread; TakePhotoHandler starts it on a new thread when
 * it handles message 8.
 */
package com.um.youpai.ui;

class PreviewSaveTask implements Runnable {
	
	final TakePhotoHandler handler;
	

	PreviewSaveTask(final TakePhotoHandler takePhotoHandler) {
		handler = takePhotoHandler;
	}

	@Override
	public void run() {
		handler.activity.saveJpegPhoto();
	}

}
