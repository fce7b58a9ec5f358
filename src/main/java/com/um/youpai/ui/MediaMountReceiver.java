package com.um.youpai.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On a storage change the camera or the puzzle photo picker checks the card again.
 */
class MediaMountReceiver extends BroadcastReceiver {
	final Activity activity;

	MediaMountReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity instanceof TakePhotoActivity)
			((TakePhotoActivity) activity).updateStorageStatus();
		else
			((AlbumPickPhotoActivity) activity).checkStorageAvailable();
	}
}
