/*
 * Drives the friend list's pull gestures. A refresh reloads the stored friends for the current
 * shareType from friendData, passing 0; load-more defers to the activity; refresh-newer does
 * nothing.
 */
package com.um.youpai.ui;

import com.um.widget.OnRefreshListener;

class FriendsListListener implements OnRefreshListener {
	final ROpenFriendsListUI activity;

	FriendsListListener(ROpenFriendsListUI ui) {
		this.activity = ui;
	}

	@Override
	public void onRefresh() {
		this.activity.friendData.startLoad(this.activity.shareType == 1 ? "r_openfriend_sina"
				: "r_openfriend_ten", 0, new FriendsLoadCallback2(this));
	}

	@Override
	public void onRefreshNewer() {
	}

	@Override
	public void onLoadMore() {
		this.activity.loadMore();
	}
}
