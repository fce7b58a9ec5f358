/*
 * Shows a loaded head portrait only when its path still matches the portrait view's tag, so a load
 * for another URL is dropped.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

import com.um.youpai.image.ImageLoadCallback;

class HeadImageLoadListener extends ImageLoadCallback {

	final TDetailUI ui;

	HeadImageLoadListener(TDetailUI ui) {
		this.ui = ui;
	}

	@Override
	public void onImageLoaded(String filePath, Bitmap bmp) {
		if (bmp != null && filePath.equals(ui.headPortrait.getTag())) {
			ui.runOnUiThread(new ShowHeadBitmapTask(this, bmp));
		}
	}
}
