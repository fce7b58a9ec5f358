/*
 * Replaces the activity's items with the list that FriendsResultCallback2 received, redraws the
 * adapter and makes the list view visible.
 */
package com.um.youpai.ui;

import android.view.View;

import java.util.ArrayList;

class FriendsListUpdater implements Runnable {
	private final ArrayList friends;
	final FriendsResultCallback2 callback;

	FriendsListUpdater(FriendsResultCallback2 resultCallback, ArrayList arrayList) {
		this.callback = resultCallback;
		this.friends = arrayList;
	}

	@Override
	public void run() {
		this.callback.activity.items.clear();
		this.callback.activity.items.addAll(this.friends);
		this.callback.activity.adapter.notifyDataSetChanged();
		this.callback.activity.listView.setVisibility(View.VISIBLE);
	}
}
