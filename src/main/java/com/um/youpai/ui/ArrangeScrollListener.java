/*
 * Maps pull-list events on the arrange screen to page loads. A full refresh reloads the first
 * page. Load-more and refresh-newer also fall back to the first page while the timeline is still
 * empty.
 */
package com.um.youpai.ui;

import com.um.widget.OnRefreshListener;

class ArrangeScrollListener implements OnRefreshListener {
	final TPhotoArrangeUI owner;

	ArrangeScrollListener(final TPhotoArrangeUI owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh() {
		this.owner.loadFirstPage();
	}

	@Override
	public void onLoadMore() {
		if (this.owner.timelineItems.size() > 0) {
			this.owner.loadNextPage();
		} else {
			this.owner.loadFirstPage();
		}
	}

	@Override
	public void onRefreshNewer() {
		if (this.owner.timelineItems.size() > 0) {
			this.owner.loadNewerPage();
		} else {
			this.owner.loadFirstPage();
		}
	}
}
