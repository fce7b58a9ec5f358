package com.um.widget;

/**
 * Told by AbsPullView what the user asked for: the first load when the listener is set, newer
 * items when the header is pulled down and released, older items at the end of the content.
 */
public interface OnRefreshListener {

	void onRefresh();

	void onRefreshNewer();

	void onLoadMore();
}
