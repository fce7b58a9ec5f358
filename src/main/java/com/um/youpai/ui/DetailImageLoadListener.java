/*
 * Passes a loaded main image to ShowBitmapTask on the UI thread; a null bitmap is ignored, so the
 * progress indicator stays visible.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

import com.um.youpai.image.ImageLoadCallback;

class DetailImageLoadListener extends ImageLoadCallback {

	final TDetailUI ui;

	DetailImageLoadListener(TDetailUI ui) {
		this.ui = ui;
	}

	@Override
	public void onImageLoaded(String filePath, Bitmap bmp) {
		if (bmp != null) {
			ui.runOnUiThread(new ShowBitmapTask(this, bmp));
		}
	}
}
