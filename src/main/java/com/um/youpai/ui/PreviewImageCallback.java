/*
 * Posts a loaded preview thumbnail to the activity's handler for PreviewImageRunnable to display;
 * a null bitmap posts nothing, so that runnable's dialog dismissal does not run.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

import com.um.youpai.image.ImageLoadCallback;

class PreviewImageCallback extends ImageLoadCallback{

	final PreviewLoadRunnable runnable;
	PreviewImageCallback(PreviewLoadRunnable r){
		runnable = r;
	}
	@Override
	public void onImageLoaded(String requestUrl, Bitmap bitmap) {
		
		if(null != bitmap){
			runnable.handler.activity.handler.post(new PreviewImageRunnable(this, bitmap));
		}
	}
}
