/*
 * Inserts freshly refreshed items at the front of the square list on the UI thread, so newer
 * entries appear first, then refreshes the grid and loads extras.
 */
package com.um.youpai.ui;

import java.util.ArrayList;

/** 将刷新后数据添加到列表前面 */
class ListPrepender implements Runnable {
	private final ArrayList list;
	final RefreshCallback owner;

	ListPrepender(RefreshCallback owner, ArrayList list) {
		this.owner = owner;
		this.list = list;
	}

	public void run() {
		owner.activity.items.addAll(0, list);
		owner.activity.adapter.notifyDataSetChanged();
		owner.activity.loadExtras();
	}
}
