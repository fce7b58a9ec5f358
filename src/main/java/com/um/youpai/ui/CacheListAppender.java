/*
 * Runs on the UI thread after CacheLoader reads a non-empty cached list: it appends that list to
 * the square items, refreshes the adapter and ends the pull-to-refresh spinner.
 */
package com.um.youpai.ui;

import java.util.ArrayList;

/** 将缓存数据添加到列表里面 */
class CacheListAppender implements Runnable {
	private final ArrayList list;
	final CacheLoader owner;

	CacheListAppender(CacheLoader owner, ArrayList list) {
		this.owner = owner;
		this.list = list;
	}

	public void run() {
		owner.owner.items.addAll(list);
		owner.owner.adapter.notifyDataSetChanged();
		owner.owner.pullGrid.onRefreshComplete();
	}
}
