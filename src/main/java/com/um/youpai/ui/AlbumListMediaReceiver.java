/*
 * Every broadcast this receiver gets makes the album list check storage space again; which actions
 * arrive depends on how it is registered.
 */
package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AlbumListMediaReceiver extends BroadcastReceiver {
	final AlbumListActivity activity;

	AlbumListMediaReceiver(AlbumListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.checkStorageSpace();
	}
}
