/*
 * Saves the current timeline list to the cache helper under userDir, but only when the File at
 * that path reports a length below 50 * 1024 = 51200 bytes.
 */
package com.um.youpai.ui;

import java.io.File;

class TPhotoOtherCacheRunnable implements Runnable {

	final TPhotoOtherUI activity;
	
	TPhotoOtherCacheRunnable(TPhotoOtherUI activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		File file = new File(activity.userDir);
		if (file.length() < 50 * 1024) {
			activity.helper.put(activity.userDir, activity.timelineItems);
		}
	}
}
