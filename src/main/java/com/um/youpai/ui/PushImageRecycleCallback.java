/*
 * Bitmap release callback for the push-image editor that recycles each released bitmap except the
 * shared App.cachedBitmap.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

import com.um.widget.BitmapReleaseCallback;
import com.um.youpai.App;

class PushImageRecycleCallback implements BitmapReleaseCallback {
	
	final PushImageEditActivity activity;
	
	PushImageRecycleCallback(PushImageEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void release(Bitmap bitmap) {
		// Skipping App.cachedBitmap keeps that shared bitmap usable elsewhere; null is ignored.
		if(bitmap != null && !bitmap.equals(App.cachedBitmap)) {
    		bitmap.recycle();
    	}
	}

}
