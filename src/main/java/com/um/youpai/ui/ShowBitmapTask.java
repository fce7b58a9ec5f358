/*
 * Hides the header progress indicator and shows a loaded bitmap in thumbImage;
 * DetailImageLoadListener posts this task only for non-null bitmaps.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

class ShowBitmapTask implements Runnable {

	private final Bitmap bmp;
	final DetailImageLoadListener listener;

	ShowBitmapTask(DetailImageLoadListener listener, Bitmap bmp) {
		this.listener = listener;
		this.bmp = bmp;
	}

	@Override
	public void run() {
		listener.ui.headerProgress.setVisibility(View.GONE);
		listener.ui.thumbImage.setDrawable(new BitmapDrawable(bmp));
	}
}
