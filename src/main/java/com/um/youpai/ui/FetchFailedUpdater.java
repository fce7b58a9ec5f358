/*
 * Posted when a friend fetch yields nothing usable: it ends the pull-to-refresh state and keeps
 * load-more enabled so the user can try again.
 */
package com.um.youpai.ui;

class FetchFailedUpdater implements Runnable {
	final FriendsFetchCallback callback;

	FetchFailedUpdater(FriendsFetchCallback fetchCallback) {
		this.callback = fetchCallback;
	}

	@Override
	public void run() {
		this.callback.activity.contactListView.onRefreshComplete();
		this.callback.activity.contactListView.setLoadMoreEnabled(true);
	}
}
