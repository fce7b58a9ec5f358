/*
 * Appends a result batch to the activity's friends on the UI thread, re-sorts the whole list with
 * NameIndexComparator and redraws it. Unlike FriendsFetchUpdater, it leaves the refresh and
 * load-more state alone.
 */
package com.um.youpai.ui;

import java.util.ArrayList;
import java.util.Collections;

import com.um.youpai.album.model.NameIndexComparator;

class FriendsSearchUpdater implements Runnable {
	private final ArrayList friends;
	final FriendsSearchCallback callback;

	FriendsSearchUpdater(FriendsSearchCallback searchCallback, ArrayList arrayList) {
		this.callback = searchCallback;
		this.friends = arrayList;
	}

	@Override
	public void run() {
		this.callback.activity.friends.addAll(this.friends);
		Collections.sort(this.callback.activity.friends,
				new NameIndexComparator());
		this.callback.activity.adapter.notifyDataSetChanged();
	}
}
