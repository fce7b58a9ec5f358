/*
 * Runs on the activity's UI thread and sets a loaded avatar bitmap on the row's ImageView as a
 * BitmapDrawable, after FriendAvatarLoadCallback has checked the URL tag.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

class FriendAvatarSetTask implements Runnable {

	final FriendAvatarLoadCallback callback;
	private final ImageView avatarView;
	private final Bitmap bitmap;
	
	FriendAvatarSetTask(FriendAvatarLoadCallback callback, ImageView avatarView, Bitmap bitmap) {
		this.callback = callback;
		this.avatarView = avatarView;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {

		 	avatarView.setImageDrawable(new BitmapDrawable(bitmap));
	}

}
