package com.um.youpai.ui;

import com.um.widget.OnRefreshListener;

/**
 * A pull loads newer entries and the end of the list loads the next page. With no entries, both
 * fall back to the first page, and a refresh always reloads it.
 */
class ArrangeCallback implements OnRefreshListener {

	@Override
	public void onRefreshNewer() {
		if (arrangeActivity.entries.size() > 0) {
			arrangeActivity.loadNewerPage();
		}else{
			arrangeActivity.loadFirstPage();
		}
	}

	@Override
	public void onLoadMore() {
		if (arrangeActivity.entries.size() > 0) {
			arrangeActivity.loadNextPage();
		}else{
			arrangeActivity.loadFirstPage();
		}
	}

	@Override
	public void onRefresh() {
		arrangeActivity.loadFirstPage();		
	}

	ArrangeCallback(TimeLineArrangeActivity activity) {
		
		arrangeActivity = activity;
	}
	final TimeLineArrangeActivity arrangeActivity;
}
