/*
 * Receives a loaded thumbnail and posts it to the UI thread only when the bitmap exists and its
 * guid still matches the ImageView's tag.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.um.youpai.image.ImageLoadCallback;

class TPhotoOtherThumbListener extends ImageLoadCallback {

	final TPhotoOtherTimeLineAdapter adapter;
	
	private final ImageView imageView;
	
	TPhotoOtherThumbListener(TPhotoOtherTimeLineAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}
	
	@Override
	public void onImageLoaded(String guid, Bitmap result) {
		// Rows are recycled, so the tag check drops a bitmap whose row now shows another photo.
		if (result != null && guid.equals(imageView.getTag())) {
			adapter.activity.runOnUiThread(new TPhotoOtherThumbRunnable(this, imageView, result));
		}
	}
}
