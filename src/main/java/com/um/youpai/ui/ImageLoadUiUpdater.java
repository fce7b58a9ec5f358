/*
 * Runs on the UI thread to finish a dialog image load: the loading layout is always hidden, then
 * the bitmap is shown, or a missing one brings a load-failed toast and closes the dialog activity.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.um.youpai.R;

class ImageLoadUiUpdater implements Runnable {
	private final LinearLayout layout;
	private final Bitmap bitmap;
	private final ImageView imageView;
	final DialogImageLoadCallback owner;

	ImageLoadUiUpdater(DialogImageLoadCallback callback, LinearLayout linearLayout, Bitmap image, ImageView iView) {
		owner = callback;
		layout = linearLayout;
		bitmap = image;
		imageView = iView;
	}

	@Override
	public void run() {
		layout.setVisibility(View.GONE);
		if (bitmap != null) {
			imageView.setImageDrawable(new BitmapDrawable(bitmap));
		} else {
			owner.activity.showToast(owner.activity.getString(R.string.dlg_ImgLoading_failed), true);
			owner.activity.finish();
		}
	}
}
