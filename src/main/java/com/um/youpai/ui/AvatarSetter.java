/*
 * Runnable posted by AvatarLoadCallback2 that shows the loaded bitmap in the avatar ImageView,
 * wrapped in a BitmapDrawable, replacing the placeholder set in getView.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

class AvatarSetter implements Runnable {
	private final ImageView avatarView;
	private final Bitmap bitmap;
	final AvatarLoadCallback2 callback;

	AvatarSetter(AvatarLoadCallback2 loadCallback, ImageView imageView, Bitmap bitmap) {
		this.callback = loadCallback;
		this.avatarView = imageView;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		this.avatarView.setImageDrawable(new BitmapDrawable(this.bitmap));
	}
}
