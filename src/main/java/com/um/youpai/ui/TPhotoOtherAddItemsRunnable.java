/*
 * Runs on the UI thread after a newer-page result and puts the fetched photos at the head of the
 * activity's timeline list.
 */
package com.um.youpai.ui;

import com.um.youpai.album.model.PhotoInfo;

import java.util.ArrayList;

class TPhotoOtherAddItemsRunnable implements Runnable {

	final TPhotoOtherResultListener owner;
	private final ArrayList<PhotoInfo> contents;
	
	TPhotoOtherAddItemsRunnable(TPhotoOtherResultListener owner, ArrayList<PhotoInfo> contents) {
		this.owner = owner;
		this.contents = contents;
	}
	
	@Override
	public void run() {
		// Index 0 keeps the newer photos above the ones already shown.
		owner.activity.timelineItems.addAll(0, contents);
		owner.activity.adapter.notifyDataSetChanged();
		owner.activity.registerSecondaryListener();
	}
}
