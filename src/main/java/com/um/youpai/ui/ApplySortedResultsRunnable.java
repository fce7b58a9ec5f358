/*
 * Merges a fetched batch into the notification list on the UI thread and re-sorts the whole list
 * with CountedItemComparator. It then closes the refresh with load-more always enabled.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.album.model.CountedItemComparator;

import java.util.ArrayList;
import java.util.Collections;

class ApplySortedResultsRunnable implements Runnable {
	private final ArrayList items;
	private final Bundle bundle;
	final SortedResultCallback owner;

	ApplySortedResultsRunnable(final SortedResultCallback owner, final ArrayList items, final Bundle bundle) {
		this.owner = owner;
		this.items = items;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		// A null or empty batch skips the merge and sort, but the adapter refresh and list reset
		// still run.
		if (this.items != null) {
			if (this.items.size() > 0) {
				this.owner.owner.notifications.addAll(0, this.items);
				// Because the sort runs after the insert, the final order comes from the
				// comparator, not from where the batch was placed.
				Collections.sort(this.owner.owner.notifications, new CountedItemComparator());
			}
		}
		this.owner.owner.adapter.notifyDataSetChanged();
		this.owner.owner.listView.onRefreshComplete();
		this.owner.owner.listView.setRefreshResult(this.bundle.getInt("result_code") == 0, "refresh_tother");
		this.owner.owner.listView.setLoadMoreEnabled(true);
	}
}
