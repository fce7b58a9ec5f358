package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On a storage change the picker checks the card again and reloads its photos once it is usable.
 */
class MediaReceiver3 extends BroadcastReceiver {
	final TimeAlbumPickPhotoActivity activity;

	MediaReceiver3(TimeAlbumPickPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.checkStorage())
			activity.handler.post(new ShowLoadingDialogTask(this));
	}
}
