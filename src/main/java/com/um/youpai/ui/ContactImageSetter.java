/*
 * Runs on the UI thread to put a loaded contact icon into its view. The tag is captured when the
 * setter is built, right after ContactImageCallback's URL check, and compared again in run(). A
 * null captured tag matches only a null current tag.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

class ContactImageSetter implements Runnable {
	
	final ContactImageCallback callback;
	
	private final ImageView imageView;
	
	private final Bitmap bitmap;

	private final Object tag;

	ContactImageSetter(ContactImageCallback callback, ImageView imageView, Bitmap bitmap) {
		this.callback = callback;
		this.imageView = imageView;
		this.bitmap = bitmap;
		this.tag = imageView.getTag();
	}

	@Override
	public void run() {
		// The row may have been rebound since the tag was checked.
		Object current = imageView.getTag();
		if (tag == null ? current != null : !tag.equals(current)) {
			return;
		}
		imageView.setImageDrawable(new BitmapDrawable(bitmap));
	}
}
