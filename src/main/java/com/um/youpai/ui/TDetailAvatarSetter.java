/*
 * Runs on the detail screen's UI thread and replaces the placeholder head portrait with a
 * BitmapDrawable built from the loaded avatar bitmap.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

class TDetailAvatarSetter implements Runnable {

	final TDetailAvatarCallback avatarCallback;
	
	TDetailAvatarSetter(TDetailAvatarCallback avatarCallback, Bitmap bitmap) {
		super();
		this.avatarCallback = avatarCallback;
		this.bitmap = bitmap;
	}

	private final Bitmap bitmap;
	
	@Override
	public void run() {
        avatarCallback.bindRunnable.callback.detailUi.headPortrait.setImageDrawable(new BitmapDrawable(bitmap));
	}

}
