/*
 * Takes the thumbnail from the image cache, or loads it into smallDir at display size, then posts
 * it with the file path to the UI thread.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.um.youpai.App;
import com.um.youpai.image.ImageLoader;

class LoadImageAndBindTask implements Runnable {

	private final String url;
	private final String path;
	final TDetailUI ui;

	LoadImageAndBindTask(TDetailUI ui, String url, String path) {
		this.ui = ui;
		this.url = url;
		this.path = path;
	}

	@Override
	public void run() {
		Bitmap bmp = ImageLoader.getInstance().getCachedBitmap(url);
		if (bmp == null) {
			bmp = ImageLoader.getInstance().loadBitmap(url, ui.smallDir, "", App.displayWidth, App.displayHeight);
		}
		// A null bitmap still yields a drawable, so the post always happens.
		BitmapDrawable thumbnail = new BitmapDrawable(bmp);
		ui.runOnUiThread(new ShowDrawableAndBindTask(this, thumbnail, path));
	}
}
