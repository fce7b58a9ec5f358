package com.um.youpai.ui;

import com.um.ui.PanelListener;

/**
 * Idle loads newer entries and opened loads the next page. With no entries, both fall back to the
 * first page, and closing always reloads it.
 */
class ArrangeCallback implements PanelListener {

	@Override
	public void onPanelIdle() {
		if (arrangeActivity.entries.size() > 0) {
			arrangeActivity.loadNewerPage();
		}else{
			arrangeActivity.loadFirstPage();
		}
	}

	@Override
	public void onPanelOpened() {
		if (arrangeActivity.entries.size() > 0) {
			arrangeActivity.loadNextPage();
		}else{
			arrangeActivity.loadFirstPage();
		}
	}

	@Override
	public void onPanelClosed() {
		arrangeActivity.loadFirstPage();		
	}

	ArrangeCallback(TimeLineArrangeActivity activity) {
		
		arrangeActivity = activity;
	}
	final TimeLineArrangeActivity arrangeActivity;
}
