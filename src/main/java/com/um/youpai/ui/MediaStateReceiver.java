package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On a storage change the time album checks the card again; once it is usable the album reloads
 * when the window next gains focus.
 */
class MediaStateReceiver extends BroadcastReceiver {
	final MokaAlbumActivity activity;

	MediaStateReceiver(MokaAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.checkStorage())
			MokaAlbumActivity.needRefresh = true;
	}
}
