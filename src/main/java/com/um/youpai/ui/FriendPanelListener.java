package com.um.youpai.ui;

import com.um.widget.OnRefreshListener;

/**
 * Every pull and the end of the list fetch the next page of platform friends.
 */
class FriendPanelListener implements OnRefreshListener {
	final ROpenFriendActivity activity;

	FriendPanelListener(ROpenFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.refresh();
	}

	@Override
	public void onRefreshNewer() {
		activity.refresh();
	}

	@Override
	public void onLoadMore() {
		activity.loadFriends();
	}
}
