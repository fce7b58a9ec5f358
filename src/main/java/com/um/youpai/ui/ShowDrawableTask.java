/*
 * Puts the drawable prepared by LoadImageTask into thumbImage on the UI thread, where
 * LoadImageTask posts it.
 */
package com.um.youpai.ui;

import android.graphics.drawable.BitmapDrawable;

class ShowDrawableTask implements Runnable {

	private final BitmapDrawable thumbnail;
	final LoadImageTask task;

	ShowDrawableTask(LoadImageTask task, BitmapDrawable thumbnail) {
		this.task = task;
		this.thumbnail = thumbnail;
	}

	@Override
	public void run() {
		task.ui.thumbImage.setDrawable(thumbnail);
	}
}
