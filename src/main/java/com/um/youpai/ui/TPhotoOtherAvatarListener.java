/*
 * Receives a loaded avatar bitmap and posts it to the UI thread only while the head image's tag
 * still equals the profile's sortOrder, so a load that no longer matches is dropped.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

import com.um.youpai.image.ImageLoadCallback;

class TPhotoOtherAvatarListener extends ImageLoadCallback {

	final TPhotoOtherUI activity;
	
	TPhotoOtherAvatarListener(TPhotoOtherUI activity) {
		this.activity = activity;
	}
	
	@Override
	public void onImageLoaded(String guid, Bitmap result) {
		if (activity.userInfo.sortOrder.equals(activity.headImage.getTag())) {
			activity.runOnUiThread(new TPhotoOtherAvatarRunnable(this, result));
		}
	}
}
