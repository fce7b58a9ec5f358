package com.um.youpai.ui;

/** 刷新更多标志 */
class FlagUpdater implements Runnable {
	private final boolean flag;
	final LoadMoreCallback owner;

	FlagUpdater(LoadMoreCallback loadmorecallback, boolean flag1) {
		owner = loadmorecallback;
		flag = flag1;
	}

	/**
	 * Applies the has-more flag computed in LoadMoreCallback.
	 */
	public void run() {
		owner.activity.pullGrid.setLoadMoreEnabled(flag);
	}
}
