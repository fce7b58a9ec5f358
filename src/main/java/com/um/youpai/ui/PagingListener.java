/*
 * Routes pull-to-refresh gestures to TSquareUI: a pull reloads the list, while requests for newer
 * items and for more items both fall back to loadPreviousPage when no items are shown yet.
 */
package com.um.youpai.ui;

import com.um.widget.OnRefreshListener;

/** 列表刷新与分页监听 */
class PagingListener implements OnRefreshListener {
	final TSquareUI owner;

	PagingListener(TSquareUI tsquareui) {
		owner = tsquareui;
	}

	@Override
	public void onRefresh() {
		owner.reloadList();
	}

	@Override
	public void onRefreshNewer() {
		if (owner.items.size() > 0)
			owner.loadNewerPage();
		else
			owner.loadPreviousPage();
	}

	@Override
	public void onLoadMore() {
		if (owner.items.size() > 0)
			owner.loadMore();
		else
			owner.loadPreviousPage();
	}
}
