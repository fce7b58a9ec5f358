/*
 * Runs on the preview screen's handler to show the loaded thumbnail in photoImage and then dismiss
 * the loading dialog.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

class SharePreviewIconSetter implements Runnable {

	final SharePreviewIconCallback iconCallback;
	
	SharePreviewIconSetter(SharePreviewIconCallback iconCallback, Bitmap bitmap) {
		super();
		this.iconCallback = iconCallback;
		this.bitmap = bitmap;
	}

	private final Bitmap bitmap;
	
	@Override
	public void run() {
		iconCallback.loader.previewUi.photoImage.setImageBitmap(bitmap);
		iconCallback.loader.previewUi.dismissDialog();
	}

}
