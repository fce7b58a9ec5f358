/*
 * Receives a loaded thumbnail and posts it to the UI thread through MaterialThumbSetTask. It does
 * so only for a non-null bitmap whose URI still matches the URL tag MaterialAdapter.getView put on
 * the image view.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.um.youpai.image.ImageLoadCallback;

class MaterialThumbLoadCallback extends ImageLoadCallback {

	final MaterialAdapter adapter;
	private final ImageView thumbnail;

	MaterialThumbLoadCallback(MaterialAdapter adapter,
			ImageView imageView) {
		this.adapter = adapter;
		this.thumbnail = imageView;
	}

	@Override
	public void onImageLoaded(String imageUri, Bitmap loadedImage) {
		// Only apply if the view has not been recycled for another item
		if (loadedImage != null && imageUri.equals(thumbnail.getTag())) {
			adapter.activity
					.runOnUiThread(new MaterialThumbSetTask(this, thumbnail,
							loadedImage));
		}
	}
}
