/*
 * Puts a loaded bitmap on an ImageView as a BitmapDrawable. AvatarLoadCallback3 posts it through
 * runOnUiThread after checking that the bitmap is non-null and the view's tag still matches.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

class SetBitmapDrawableRunnable implements Runnable {
	private final Bitmap bitmap;
	private final ImageView imageView;
	final AvatarLoadCallback3 owner;

	SetBitmapDrawableRunnable(final AvatarLoadCallback3 owner, final ImageView imageView, final Bitmap bitmap) {
		this.owner = owner;
		this.imageView = imageView;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		this.imageView.setImageDrawable(new BitmapDrawable(this.bitmap));
	}
}
