/*
 * Appends a load-more page to the end of the square items on the UI thread, refreshes the grid and
 * then calls loadExtras for the larger list.
 */
package com.um.youpai.ui;

import java.util.ArrayList;

/** 将新加载的列表添加到后面 */
class ListAppender implements Runnable {
	private final ArrayList list;
	final LoadMoreCallback owner;

	ListAppender(LoadMoreCallback loadmorecallback, ArrayList list1) {
		owner = loadmorecallback;
		list = list1;
	}

	public void run() {
		owner.activity.items.addAll(list);
		owner.activity.adapter.notifyDataSetChanged();
		owner.activity.loadExtras();
	}
}
