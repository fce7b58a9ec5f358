/*
 * Pull-list events for the add-friend screen. Both refresh gestures call refresh(), and reaching
 * the end calls loadPage() for the next page.
 */
package com.um.youpai.ui;

import com.um.widget.OnRefreshListener;

class AddFriendCallback implements OnRefreshListener {
	final RAddFriendActivity activity;

	AddFriendCallback(RAddFriendActivity activity) {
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
		activity.loadPage();
	}
}
