/*
 * Posted by ImageLoadCallback2 once a thumbnail has loaded; it wraps the bitmap in a
 * BitmapDrawable and puts it on the target ImageView.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** 将图片设置到imageView */
class BitmapSetter implements Runnable {
	private final ImageView imageView;
	private final Bitmap bitmap;
	final ImageLoadCallback2 owner;

	BitmapSetter(ImageLoadCallback2 owner,
			ImageView imageView, Bitmap bitmap) {
		this.owner = owner;
		this.imageView = imageView;
		this.bitmap = bitmap;
	}

	public void run() {
		imageView.setImageDrawable(new BitmapDrawable(bitmap));
	}
}
