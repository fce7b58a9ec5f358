/*
 * Receives the thumbnail loaded for an intent-shared image and, when a bitmap arrived, posts a
 * SharePreviewIconSetter to the preview screen's handler; a null bitmap is dropped.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

import com.um.youpai.image.ImageLoadCallback;

class SharePreviewIconCallback extends ImageLoadCallback {

    final SharePreviewLoader loader;
    
	SharePreviewIconCallback(SharePreviewLoader loader) {
		super();
		this.loader = loader;
	}

	@Override
    public void onImageLoaded(String url, final Bitmap bmp) {
        if (bmp != null) {
            loader.previewUi.handler.post(new SharePreviewIconSetter(this, bmp));
        }
    }

}
