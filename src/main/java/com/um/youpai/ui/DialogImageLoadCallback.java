/*
 * Delivers a loaded image to the dialog's image view and hides the loading layout once it arrives.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.um.youpai.image.ImageLoadCallback;

class DialogImageLoadCallback extends ImageLoadCallback {
	private final LinearLayout layout;
	private final ImageView imageView;
	final DialogActivity activity;

	DialogImageLoadCallback(DialogActivity dialogActivity, ImageView imageV, LinearLayout linearLayout) {
		activity = dialogActivity;
		imageView = imageV;
		layout = linearLayout;
	}

	@Override
	public void onImageLoaded(String path, Bitmap bitmap) {
		// Off the UI thread the work passes to ImageLoadUiUpdater, which also handles a null
		// bitmap by showing an error and finishing; on the UI thread a null bitmap is ignored.
		if (Thread.currentThread() != this.activity.uiThread) {
			this.activity.runOnUiThread(new ImageLoadUiUpdater(this, this.layout, bitmap, this.imageView));
		} else if (bitmap != null) {
			this.imageView.setImageBitmap(bitmap);
			this.layout.setVisibility(View.GONE);
		}
	}
}
