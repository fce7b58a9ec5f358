package com.um.youpai.ui;

import com.um.widget.OnRefreshListener;

/**
 * Routes the pull list's first load, pull-down and end-of-list events to the activity's loads.
 */
class TVoiceActionListener implements OnRefreshListener {
	final TVoiceActivity activity;

	TVoiceActionListener(TVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.loadInitial();
	}

	@Override
	public void onRefreshNewer() {
		activity.loadNewer();
	}

	@Override
	public void onLoadMore() {
		activity.loadMore();
	}
}
