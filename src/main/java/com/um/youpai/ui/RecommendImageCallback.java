/*
 * Forwards an icon load result to the activity's handler as a message whose what is the row
 * position and whose obj is the bitmap, possibly null, which is the form ImageLoadHandler reads.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.os.Message;

import com.um.youpai.image.ImageLoadCallback;

class RecommendImageCallback extends ImageLoadCallback {

	final RecommendAdapter mAdapter;

	private final int position;

	RecommendImageCallback(RecommendAdapter adapter, int pos) {
		mAdapter = adapter;
		position = pos;
	}

	@Override
	public void onImageLoaded(String requestUrl, Bitmap bitmap) {
		Message.obtain(mAdapter.activity.handler, position, bitmap)
				.sendToTarget();
	}
}
