/*
 * Runs on the UI thread after a successful page fetch, appending the fetched items to the arrange
 * screen's timeline list and refreshing its adapter.
 */
package com.um.youpai.ui;

import java.util.ArrayList;

class AppendArrangeItemsRunnable implements Runnable {
	private final ArrayList items;
	final ArrangeFetchCallback owner;

	AppendArrangeItemsRunnable(final ArrangeFetchCallback owner, final ArrayList items) {
		this.owner = owner;
		this.items = items;
	}

	@Override
	public void run() {
		this.owner.owner.timelineItems.addAll(this.items);
		this.owner.owner.adapter.notifyDataSetChanged();
	}
}
