/*
 * Recycles each bitmap the edit widget releases unless it is null or equals the shared
 * App.cachedBitmap, which must stay drawable.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

import com.um.widget.BitmapReleaseCallback;
import com.um.youpai.App;

class EditBitmapRecycler implements BitmapReleaseCallback {
	final EditActivity activity;
	
	EditBitmapRecycler(EditActivity editActivity) {
		activity = editActivity;
	}
	
	@Override
	public void release(Bitmap bitmap) {
		if (bitmap != null && !bitmap.equals(App.cachedBitmap)) {
			bitmap.recycle();
		}
	}
}
