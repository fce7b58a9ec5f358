/*
 * Sets a loaded thumbnail on its ImageView on the UI thread by wrapping the bitmap in a
 * BitmapDrawable. The listener posts this only for a non-null bitmap whose key still matches.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

class TPhotoOtherThumbRunnable implements Runnable {

	final TPhotoOtherThumbListener owner;
	
	private final ImageView imageView;
	private final Bitmap result;
	
	TPhotoOtherThumbRunnable(TPhotoOtherThumbListener owner, ImageView imageView, Bitmap result) {
		this.owner = owner;
		this.imageView = imageView;
		this.result = result;
	}
	
	@Override
	public void run() {
		BitmapDrawable drawable = new BitmapDrawable(result != null ? result : null);
		imageView.setImageDrawable(drawable);
	}
}
