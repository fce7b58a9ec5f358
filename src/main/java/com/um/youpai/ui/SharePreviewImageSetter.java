/*
 * Runs on the preview screen's handler to put the loaded thumbnail into photoImage and then
 * dismiss the loading dialog.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

class SharePreviewImageSetter implements Runnable {

	final SharePreviewImageCallback imageCallback;
	
	SharePreviewImageSetter(SharePreviewImageCallback imageCallback,
			Bitmap bitmap) {
		super();
		this.imageCallback = imageCallback;
		this.bitmap = bitmap;
	}

	private final Bitmap bitmap;
	
	@Override
	public void run() {
		imageCallback.loader.previewUi.photoImage.setImageBitmap(bitmap);
		imageCallback.loader.previewUi.dismissDialog();
	}

}
