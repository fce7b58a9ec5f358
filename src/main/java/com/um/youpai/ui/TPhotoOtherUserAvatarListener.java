/*
 * Forwards the profile avatar load result, null bitmap included, to the UI thread, reaching the
 * activity through the chain of owners.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

import com.um.youpai.image.ImageLoadCallback;

class TPhotoOtherUserAvatarListener extends ImageLoadCallback {

	final TPhotoOtherUserRunnable owner;
	
	TPhotoOtherUserAvatarListener(TPhotoOtherUserRunnable owner) {
		this.owner = owner;
	}
	
	@Override
	public void onImageLoaded(String guid, Bitmap result) {
		owner.owner.activity.runOnUiThread(new TPhotoOtherUserAvatarRunnable(this, result));
	}
}
