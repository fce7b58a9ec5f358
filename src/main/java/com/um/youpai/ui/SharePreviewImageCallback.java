/*
 * Receives the thumbnail loaded for a shareBean image and, when a bitmap arrived, posts a
 * SharePreviewImageSetter to the preview screen's handler; a null bitmap is dropped.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

import com.um.youpai.image.ImageLoadCallback;

class SharePreviewImageCallback extends ImageLoadCallback {

    final SharePreviewLoader loader;
    
	SharePreviewImageCallback(SharePreviewLoader loader) {
		super();
		this.loader = loader;
	}

	@Override
    public void onImageLoaded(String url, final Bitmap bmp) {
        if (bmp != null) {
            loader.previewUi.handler.post(new SharePreviewImageSetter(this, bmp));
        }
    }

}
