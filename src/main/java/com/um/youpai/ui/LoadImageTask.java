/*
 * Takes the image from the cache, or loads it into largeDir at display size when it is not cached,
 * and posts it for thumbImage on the UI thread. Unlike LoadImageAndBindTask, it starts no further
 * download.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.um.youpai.App;
import com.um.youpai.image.ImageLoader;

class LoadImageTask implements Runnable {

	private final String url;
	final TDetailUI ui;

	LoadImageTask(TDetailUI ui, String url) {
		this.ui = ui;
		this.url = url;
	}

	@Override
	public void run() {
		Bitmap bmp = ImageLoader.getInstance().getCachedBitmap(url);
		if (bmp == null) {
			bmp = ImageLoader.getInstance().loadBitmap(url, ui.largeDir, "", App.displayWidth, App.displayHeight);
		}
		BitmapDrawable thumbnail = new BitmapDrawable(bmp);
		ui.runOnUiThread(new ShowDrawableTask(this, thumbnail));
	}
}
