package com.um.youpai.ui;

import java.util.ArrayList;

class FriendsLoadUpdater implements Runnable {
	private final ArrayList friends;
	final FriendsLoadCallback2 callback;

	FriendsLoadUpdater(FriendsLoadCallback2 loadCallback, ArrayList arrayList) {
		this.callback = loadCallback;
		this.friends = arrayList;
	}

	@Override
	public void run() {
		// Replaces the list with the cached friends, ends the refresh and marks more as available.
		this.callback.listener.activity.friends.clear();
		this.callback.listener.activity.friends.addAll(this.friends);
		this.callback.listener.activity.adapter.notifyDataSetChanged();
		this.callback.listener.activity.contactListView.onRefreshComplete();
		this.callback.listener.activity.contactListView.setLoadMoreEnabled(true);
		this.callback.listener.activity.requestPage(0);
	}
}
