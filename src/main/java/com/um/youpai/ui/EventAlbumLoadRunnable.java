/*
 * Shows a waiting dialog and then sorts the album photos; EventAlbumMessageHandler dismisses that
 * dialog on message 444.
 */
package com.um.youpai.ui;

import com.um.youpai.R;

class EventAlbumLoadRunnable implements Runnable {
	final EventAlbumListActivity activity;
	
	EventAlbumLoadRunnable(EventAlbumListActivity eventAlbumListActivity) {
		activity = eventAlbumListActivity;
	}
	
	@Override
	public void run() {
		activity.showDialog(activity.getString(R.string.waitting));
        activity.sortAlbumPhotos();
	}
}
