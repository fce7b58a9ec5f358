package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On a storage change the embellish screen checks the card again, showing why it can't save.
 */
class MediaReceiver extends BroadcastReceiver {
	final EmbellishPhotoActivity activity;

	MediaReceiver(EmbellishPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.checkStorage();
	}
}
