/*
 * Shows the loaded profile avatar on the UI thread, or the default avatar drawable when the bitmap
 * is null. It reaches the activity through the avatar listener, the user runnable and the user
 * listener.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.um.youpai.R;

class TPhotoOtherUserAvatarRunnable implements Runnable {

	final TPhotoOtherUserAvatarListener owner;
	private final Bitmap bitmap;
	
	TPhotoOtherUserAvatarRunnable(TPhotoOtherUserAvatarListener owner, Bitmap bitmap) {
		this.owner = owner;
		this.bitmap = bitmap;
	}
	
	@Override
	public void run() {
		if (bitmap != null) {
			owner.owner.owner.activity.headImage.setImageDrawable(new BitmapDrawable(bitmap));
		} else {
			owner.owner.owner.activity.headImage.setImageResource(R.drawable.img_timeline_touxiang_un);
		}
	}
}
