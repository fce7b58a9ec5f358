/*
 * Applies a loaded reference picture to its ImageView. ReferenceImageCallback posts it through
 * runOnUiThread after checking that the bitmap is non-null and the view's tag still matches.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

class SetReferenceBitmapRunnable implements Runnable {
	private final Bitmap bitmap;
	private final ImageView imageView;
	final ReferenceImageCallback owner;

	SetReferenceBitmapRunnable(final ReferenceImageCallback owner, final ImageView imageView, final Bitmap bitmap) {
		this.owner = owner;
		this.imageView = imageView;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		this.imageView.setImageBitmap(this.bitmap);
	}
}
