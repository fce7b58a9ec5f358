package com.um.youpai.ui;

import android.graphics.Bitmap;

import com.um.photoengine.PhotoResultListener;

/**
 * Passes each engine bitmap to the activity for drawing. The preview width and height are ignored.
 */
class PhotoResultForwarder implements PhotoResultListener {
	final TakePhotoActivity activity;
	

	PhotoResultForwarder(final TakePhotoActivity takePhotoActivity) {
		activity = takePhotoActivity;
	}

	@Override
	public void onBitmapReady(int previewWidth, int previewHeight, Bitmap argBitmap) {
		activity.drawPreviewFrame(argBitmap);
	}

}
