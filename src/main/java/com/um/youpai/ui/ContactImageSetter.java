package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

class ContactImageSetter implements Runnable {
	
	final ContactImageCallback callback;
	
	private final ImageView imageView;
	
	private final Bitmap bitmap;

	ContactImageSetter(ContactImageCallback callback, ImageView imageView, Bitmap bitmap) {
		this.callback = callback;
		this.imageView = imageView;
		this.bitmap = bitmap;
	}

	/**
	 * Posted by ContactImageCallback through runOnUiThread, so the icon is set on the UI thread.
	 */
	@Override
	public void run() {
		imageView.setImageDrawable(new BitmapDrawable(bitmap));
	}
}
