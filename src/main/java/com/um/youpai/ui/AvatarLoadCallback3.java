/*
 * Delivers a loaded bitmap for a DynamicAdapter row to the UI thread, where
 * SetBitmapDrawableRunnable wraps it as a drawable.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.um.youpai.image.ImageLoadCallback;

class AvatarLoadCallback3 extends ImageLoadCallback {
	private final ImageView imageView;
	final DynamicAdapter owner;

	AvatarLoadCallback3(final DynamicAdapter owner, final ImageView imageView) {
		this.owner = owner;
		this.imageView = imageView;
	}

	@Override
	public void onImageLoaded(final String url, final Bitmap bmp) {
		if (bmp == null) {
			return;
		}

		// The bitmap is applied only while the view's tag still equals the requested URL, so a
		// recycled view keeps its newer image.
		if (url.equals(this.imageView.getTag())) {
			this.owner.owner.runOnUiThread(new SetBitmapDrawableRunnable(this, this.imageView, bmp));
		}
	}
}
