/*
 * Shows the fetched thumbnail, then starts downloadImage for the file path, so the thumbnail is on
 * screen before that call runs.
 */
package com.um.youpai.ui;

import android.graphics.drawable.BitmapDrawable;

class ShowDrawableAndBindTask implements Runnable {

	private final BitmapDrawable thumbnail;
	private final String filePath;
	final LoadImageAndBindTask task;

	ShowDrawableAndBindTask(LoadImageAndBindTask task, BitmapDrawable thumbnail, String filePath) {
		this.task = task;
		this.thumbnail = thumbnail;
		this.filePath = filePath;
	}

	@Override
	public void run() {
		task.ui.thumbImage.setDrawable(thumbnail);
		task.ui.downloadImage(filePath);
	}
}
