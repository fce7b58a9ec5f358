/*
 * Hands bitmaps released by a widget to Bitmap.recycle(), skipping null and anything equal to
 * App.cachedBitmap so that shared image stays usable elsewhere.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

import com.um.widget.BitmapReleaseCallback;
import com.um.youpai.App;

class BitmapRecycleCallback implements BitmapReleaseCallback {

	final ScrawActivity activity;

	BitmapRecycleCallback(ScrawActivity activity) {
		this.activity = activity;
	}

	@Override
	public void release(Bitmap bitmap) {
		// never recycle the shared application bitmap
		if (null != bitmap && !bitmap.equals(App.cachedBitmap)) {
			bitmap.recycle();
		}
	}
}
