package com.um.youpai.ui;

import android.graphics.Bitmap;

import com.um.photoengine.PhotoResultListener;

/**
 * Passes each engine bitmap to the activity for drawing. The op type and subtype are ignored.
 */
class PhotoResultForwarder implements PhotoResultListener {
	final TakePhotoActivity activity;
	

	PhotoResultForwarder(final TakePhotoActivity takePhotoActivity) {
		activity = takePhotoActivity;
	}

	@Override
	public void onPhotoResult(int type, int subType, Bitmap argBitmap) {
		activity.drawPreviewFrame(argBitmap);
	}

}
