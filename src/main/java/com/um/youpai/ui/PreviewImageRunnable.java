/*
 * Runs on the activity's handler thread, setting the preview image and then dismissing the
 * progress dialog; it reaches the activity through the callback, runnable and handler chain.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

class PreviewImageRunnable implements Runnable{

	final PreviewImageCallback callback;
	private final Bitmap bitmap;
	
	PreviewImageRunnable(PreviewImageCallback callback, Bitmap bitmap){
		this.callback = callback;
		this.bitmap = bitmap;
	}
	
	@Override
	public void run() {
		callback.runnable.handler.activity.photoImage.setImageBitmap(bitmap);
		callback.runnable.handler.activity.dismissDialog();
	}
}
