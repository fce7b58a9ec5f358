/*
 * Reads the cached timeline for userDir, posts a non-empty result to the UI thread, then requests
 * the first page on this same thread.
 */
package com.um.youpai.ui;

import com.um.youpai.album.model.PhotoInfo;

import java.util.ArrayList;

class TPhotoOtherLoadCacheRunnable implements Runnable {

	final TPhotoOtherUI activity;
	
	TPhotoOtherLoadCacheRunnable(TPhotoOtherUI activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		@SuppressWarnings("unchecked")
		ArrayList<PhotoInfo> caches = (ArrayList<PhotoInfo>) activity.helper.get(activity.userDir);
		if (null != caches && caches.size() > 0) {
			activity.runOnUiThread(new TPhotoOtherCacheAddRunnable(this, caches));
		}
		// The first page is requested whether or not a cache existed.
		activity.loadFirstPage();
	}
}
