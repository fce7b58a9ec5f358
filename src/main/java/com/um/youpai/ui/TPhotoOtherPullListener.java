/*
 * Maps list gestures to loads. Pull-to-refresh calls registerListener, while refresh-newer and
 * load-more load a page relative to the current list. Both fall back to the first page when the
 * list is empty.
 */
package com.um.youpai.ui;

import com.um.widget.OnRefreshListener;

class TPhotoOtherPullListener implements OnRefreshListener {

	final TPhotoOtherUI activity;
	
	TPhotoOtherPullListener(TPhotoOtherUI activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		activity.registerListener();
	}
	
	@Override
	public void onRefreshNewer() {
		if (activity.timelineItems.size() > 0) {
			activity.loadNewerPage();
		} else {
			activity.loadFirstPage();
		}
	}

	@Override
	public void onLoadMore() {
		if (activity.timelineItems.size() > 0) {
			activity.loadNextPage();
		} else {
			activity.loadFirstPage();
		}
	}
}
