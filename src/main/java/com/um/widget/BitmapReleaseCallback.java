package com.um.widget;

import android.graphics.Bitmap;

/**
 * Told when an ImageViewTouchBase stops showing a bitmap, so the owner may recycle it.
 */
public interface BitmapReleaseCallback {

	void release(Bitmap bitmap);
}
