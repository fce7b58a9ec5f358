/*
 * Maps the timeline list's refresh and paging events to the activity's loaders, falling back to
 * the first page when the list is empty or starts with the header record.
 */
package com.um.youpai.ui;

import com.um.widget.OnRefreshListener;

/**
 * The header record stands alone in an empty timeline, so paging from it starts over.
 */
class TimeLineListCallback implements OnRefreshListener {
	final TimeLineActivity activity;

	TimeLineListCallback(TimeLineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.loadFirstPage();
	}

	@Override
	public void onRefreshNewer() {
		if (activity.records.size() > 0 && activity.records.get(0).rank != activity.headerRecord.rank) {
			activity.loadNewerPage();
		} else {
			activity.loadFirstPage();
		}
	}

	@Override
	public void onLoadMore() {
		if (activity.records.size() == 0) {
			activity.loadFirstPage();
		} else if (activity.records.get(activity.records.size() - 1).rank == activity.headerRecord.rank) {
			activity.listView.setLoadMoreEnabled(false);
		} else {
			activity.loadNextPage();
		}
	}
}
