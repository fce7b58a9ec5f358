/*
 * Receives the loaded avatar for the timeline detail screen and, when a bitmap arrived, runs a
 * TDetailAvatarSetter on that activity's UI thread; null results are dropped.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

import com.um.youpai.image.ImageLoadCallback;

class TDetailAvatarCallback extends ImageLoadCallback {

    final TDetailBindRunnable bindRunnable;
    
	TDetailAvatarCallback(TDetailBindRunnable bindRunnable) {
		super();
		this.bindRunnable = bindRunnable;
	}

	@Override
    public void onImageLoaded(String mUrl, final Bitmap bmp) {
        if (bmp != null) {
            bindRunnable.callback.detailUi.runOnUiThread(new TDetailAvatarSetter(this, bmp));
        }
    }
    
}
