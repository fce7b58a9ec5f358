/*
 * Sets the profile head image on the UI thread from a loaded bitmap.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.um.youpai.R;

class TPhotoOtherAvatarRunnable implements Runnable {

	final TPhotoOtherAvatarListener owner;
	private final Bitmap result;
	
	TPhotoOtherAvatarRunnable(TPhotoOtherAvatarListener owner, Bitmap result) {
		this.owner = owner;
		this.result = result;
	}
	
	@Override
	public void run() {
		// A null result falls back to the bundled default avatar, so the head image is always set
		// to something.
		if (result != null) {
			owner.activity.headImage.setImageDrawable(new BitmapDrawable(result));
		} else {
			owner.activity.headImage.setImageResource(R.drawable.img_timeline_touxiang_un);
		}
	}
}
