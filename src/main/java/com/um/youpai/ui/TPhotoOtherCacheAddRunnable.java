/*
 * Runs on the UI thread and appends the photos read from the local cache to the timeline list, so
 * cached items can show while the first page is loading.
 */
package com.um.youpai.ui;

import com.um.youpai.album.model.PhotoInfo;

import java.util.ArrayList;

class TPhotoOtherCacheAddRunnable implements Runnable {

	final TPhotoOtherLoadCacheRunnable owner;
	private final ArrayList<PhotoInfo> caches;
	
	TPhotoOtherCacheAddRunnable(TPhotoOtherLoadCacheRunnable owner, ArrayList<PhotoInfo> caches) {
		this.owner = owner;
		this.caches = caches;
	}
	
	@Override
	public void run() {
		owner.activity.timelineItems.addAll(caches);
		owner.activity.adapter.notifyDataSetChanged();
	}
}
