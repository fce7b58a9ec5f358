/*
 * Writes the shared cachedBitmap as a PNG to App.appDir/0.tmp; the result of the save is ignored.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

import com.um.youpai.App;
import com.um.youpai.util.BitmapUtil;

class SaveTmpImageRunnable implements Runnable {
	final EmbellishPhotoActivity activity;
	
	SaveTmpImageRunnable(EmbellishPhotoActivity embellishPhotoActivity) {
		activity = embellishPhotoActivity;
	}
	
	@Override
	public void run() {
		BitmapUtil.saveBitmap(App.appDir, "0.tmp", App.cachedBitmap, null, Bitmap.CompressFormat.PNG);
	}
}
