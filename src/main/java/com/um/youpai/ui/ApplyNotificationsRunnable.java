/*
 * Applies a successful notification fetch on the UI thread. New items go to the head of the list,
 * then the refresh closes and load-more follows the page-size check made by
 * NotificationResultCallback.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import java.util.ArrayList;

class ApplyNotificationsRunnable implements Runnable {
	private final ArrayList items;
	private final boolean hasMore;
	private final Bundle bundle;
	final NotificationResultCallback owner;

	ApplyNotificationsRunnable(final NotificationResultCallback owner, final ArrayList items, final Bundle bundle, final boolean hasMore) {
		this.owner = owner;
		this.items = items;
		this.bundle = bundle;
		this.hasMore = hasMore;
	}

	@Override
	public void run() {
		if (this.items.size() > 0) {
			// Index 0 keeps the batch's own order but places it before existing entries, e.g.
			// [5,4] added to [3,2] gives [5,4,3,2].
			this.owner.owner.notifications.addAll(0, this.items);
		}
		this.owner.owner.adapter.notifyDataSetChanged();
		this.owner.owner.listView.onRefreshComplete();
		this.owner.owner.listView.setRefreshResult(this.bundle.getInt("result_code") == 0, "refresh_tother");
		this.owner.owner.listView.setLoadMoreEnabled(this.hasMore);
	}
}
