/*
 * Merges a fetched batch into the activity's friend list on the UI thread, re-sorts the whole
 * list, redraws it and ends the refresh.
 */
package com.um.youpai.ui;

import java.util.ArrayList;
import java.util.Collections;

import com.um.youpai.album.model.NameIndexComparator;

class FriendsFetchUpdater implements Runnable {
	private final ArrayList friends;
	final FriendsFetchCallback callback;

	FriendsFetchUpdater(FriendsFetchCallback fetchCallback, ArrayList arrayList) {
		this.callback = fetchCallback;
		this.friends = arrayList;
	}

	@Override
	public void run() {
		this.callback.activity.friends.addAll(this.friends);
		Collections.sort(this.callback.activity.friends,
				new NameIndexComparator());
		this.callback.activity.adapter.notifyDataSetChanged();
		// Load-more stays enabled only if this batch had entries, and FriendsFetchCallback posts
		// only non-empty batches.
		boolean z = this.friends.size() > 0;
		this.callback.activity.contactListView.onRefreshComplete();
		this.callback.activity.contactListView.setLoadMoreEnabled(z);
	}
}
