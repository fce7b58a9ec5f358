/*
 * Runs on the UI thread after a next-page result and appends the fetched photos to the end of the
 * activity's timeline list.
 */
package com.um.youpai.ui;

import com.um.youpai.album.model.PhotoInfo;

import java.util.ArrayList;

class TPhotoOtherAppendRunnable implements Runnable {

	final TPhotoOtherMoreListener owner;
	private final ArrayList<PhotoInfo> contents;
	
	TPhotoOtherAppendRunnable(TPhotoOtherMoreListener owner, ArrayList<PhotoInfo> contents) {
		this.owner = owner;
		this.contents = contents;
	}
	
	@Override
	public void run() {
		owner.activity.timelineItems.addAll(contents);
		// The adapter reads this list, so it must be told after the list changes.
		owner.activity.adapter.notifyDataSetChanged();
		owner.activity.registerSecondaryListener();
	}
}
