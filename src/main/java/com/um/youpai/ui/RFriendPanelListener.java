package com.um.youpai.ui;

import com.um.widget.OnRefreshListener;

/**
 * Each pull and the end of the list add the next page; a page read from the database needs no
 * answer, so the header is closed here.
 */
class RFriendPanelListener implements OnRefreshListener {
	final RFriendActivity activity;

	RFriendPanelListener(RFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.refresh();
		activity.contactListView.onRefreshComplete();
	}

	@Override
	public void onRefreshNewer() {
		onRefresh();
	}

	@Override
	public void onLoadMore() {
		activity.loadData();
	}
}
