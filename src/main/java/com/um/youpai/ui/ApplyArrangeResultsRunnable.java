/*
 * Applies a finished arrange-screen response on the UI thread. It appends any returned items, ends
 * the pull-to-refresh indicator and reports success when result_code is 0.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import java.util.ArrayList;

class ApplyArrangeResultsRunnable implements Runnable {
	private final ArrayList items;
	private final boolean hasItems;
	private final Bundle bundle;
	final ArrangeResultCallback owner;

	ApplyArrangeResultsRunnable(final ArrangeResultCallback owner, final ArrayList items, final Bundle bundle, final boolean hasItems) {
		this.owner = owner;
		this.items = items;
		this.bundle = bundle;
		this.hasItems = hasItems;
	}

	@Override
	public void run() {
		if (this.items.size() > 0) {
			this.owner.owner.timelineItems.addAll(this.items);
			this.owner.owner.adapter.notifyDataSetChanged();
		}
		this.owner.owner.listView.onRefreshComplete();
		this.owner.owner.listView.setRefreshResult(this.bundle.getInt("result_code") == 0, "refresh_tother");
		// hasItems is false for an empty page, which switches load-more off.
		this.owner.owner.listView.setLoadMoreEnabled(this.hasItems);
	}
}
