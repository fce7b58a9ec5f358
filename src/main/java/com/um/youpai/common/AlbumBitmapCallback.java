/*
 * Forwards a finished thumbnail load to AlbumPhotoAdapter's handler, with the grid position as the
 * message code.
 */
package com.um.youpai.common;

import android.graphics.Bitmap;
import android.os.Message;

import com.um.youpai.image.ImageLoadCallback;

class AlbumBitmapCallback extends ImageLoadCallback {
	final AlbumPhotoAdapter adapter;
	private final String url;
	private final int position;

	AlbumBitmapCallback(AlbumPhotoAdapter adapter, String url, int position) {
		this.adapter = adapter;
		this.url = url;
		this.position = position;
	}

	@Override
	public void onImageLoaded(String reqUrl, Bitmap bitmap) {
		if (reqUrl.equals(url)) {
			// Null results are still posted, but a bitmap one pixel wide counts as the placeholder
			// and is recycled.
			if (bitmap == null || bitmap.getWidth() != 1)
				Message.obtain(adapter.handler, position, bitmap)
						.sendToTarget();
			else
				bitmap.recycle();
		}
	}
}
