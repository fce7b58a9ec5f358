/*
 * Shows a head portrait bitmap in TDetailUI.headPortrait; HeadImageLoadListener posts this task
 * only after checking the bitmap and the view tag.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

class ShowHeadBitmapTask implements Runnable {

	private final Bitmap bmp;
	final HeadImageLoadListener listener;

	ShowHeadBitmapTask(HeadImageLoadListener listener, Bitmap bmp) {
		this.listener = listener;
		this.bmp = bmp;
	}

	@Override
	public void run() {
		listener.ui.headPortrait.setImageDrawable(new BitmapDrawable(bmp));
	}
}
