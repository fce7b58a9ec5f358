/*
 * Replaces the whole timeline with a fresh first page on the UI thread, dropping any cached items
 * shown before, then notifies the adapter.
 */
package com.um.youpai.ui;

import com.um.youpai.album.model.PhotoInfo;

import java.util.ArrayList;

class TPhotoOtherReplaceListRunnable implements Runnable {

	final TPhotoOtherListListener owner;
	private final ArrayList<PhotoInfo> contents;
	
	TPhotoOtherReplaceListRunnable(TPhotoOtherListListener owner, ArrayList<PhotoInfo> contents) {
		this.owner = owner;
		this.contents = contents;
	}
	
	@Override
	public void run() {
		// Clearing first keeps cached items from showing twice next to the same photos from the
		// network.
		owner.activity.timelineItems.clear();
		owner.activity.timelineItems.addAll(contents);
		owner.activity.adapter.notifyDataSetChanged();
	}
}
