/*
 * Receives a notification row's reference picture and posts it to the UI thread for display.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.um.youpai.image.ImageLoadCallback;

class ReferenceImageCallback extends ImageLoadCallback {
	private final ImageView imageView;
	final NotificationAdapter adapter;

	ReferenceImageCallback(final NotificationAdapter adapter, final ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onImageLoaded(final String url, final Bitmap bmp) {
		if (bmp != null) {
			// Skips a null bitmap and any result whose URL no longer matches the view's tag, which
			// happens once the row has been rebound to another item.
			if (url.equals(this.imageView.getTag())) {
				this.adapter.owner.runOnUiThread(new SetReferenceBitmapRunnable(this, this.imageView, bmp));
			}
		}
	}
}
