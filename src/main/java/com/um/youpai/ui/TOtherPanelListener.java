/*
 * Routes the list's refresh, pull-down and load-more events to TOtherActivity's page loads. With
 * no items yet, pulling newer or loading older falls back to the first page, because there is no
 * entry to page from.
 */
package com.um.youpai.ui;

import com.um.widget.OnRefreshListener;

class TOtherPanelListener implements OnRefreshListener {
	final TOtherActivity activity;

	TOtherPanelListener(TOtherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.loadFirstPage();
	}

	@Override
	public void onRefreshNewer() {
		if (activity.items.size() > 0) {
			activity.loadNewerPage();
		} else {
			activity.loadFirstPage();
		}
	}

	@Override
	public void onLoadMore() {
		if (activity.items.size() > 0) {
			activity.loadOlderPage();
		} else {
			activity.loadFirstPage();
		}
	}
}
