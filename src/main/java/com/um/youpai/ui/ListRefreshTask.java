/*
 * Merges one batch of search results into the activity's friend list, re-sorts the whole list with
 * NameIndexComparator, redraws the adapter and ends the list's refresh.
 */
package com.um.youpai.ui;

import com.um.youpai.album.model.NameIndexComparator;

import java.util.ArrayList;
import java.util.Collections;

class ListRefreshTask implements Runnable {

	private final ArrayList friends;

	ListRefreshTask(FriendSearchTask owner, ArrayList friends) {
		this.owner = owner;
		this.friends = friends;
	}

	@Override
	public void run() {
		owner.activity.friends.addAll(friends);
		Collections.sort(owner.activity.friends, new NameIndexComparator());
		owner.activity.friendAdapter.notifyDataSetChanged();
		// A batch of 20 or more leaves load-more on, since another page may follow; for example,
		// 12 results turn it off.
		boolean hasMore = friends.size() >= 20;
		owner.activity.contactListView.onRefreshComplete();
		owner.activity.contactListView.setLoadMoreEnabled(hasMore);
	}

	final FriendSearchTask owner;
}
