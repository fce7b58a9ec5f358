/*
 * Enables or disables the grid's load-more control on the UI thread, depending on whether the last
 * load-more page had items.
 */
package com.um.youpai.ui;

/** 刷新更多标志 */
class FlagUpdater implements Runnable {
	private final boolean hasMore;
	final LoadMoreCallback owner;

	FlagUpdater(LoadMoreCallback owner, boolean hasMore) {
		this.owner = owner;
		this.hasMore = hasMore;
	}

	public void run() {
		owner.activity.pullGrid.setLoadMoreEnabled(hasMore);
	}
}
