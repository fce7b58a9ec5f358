/*
 * Replaces the whole square list with a reloaded page on the UI thread; clear and addAll keep the
 * items object itself, so references to it stay valid.
 */
package com.um.youpai.ui;

import java.util.ArrayList;

/** 替换列表数据 */
class ListReplacer implements Runnable {
	private final ArrayList list;
	final ListLoadCallback owner;

	ListReplacer(ListLoadCallback owner, ArrayList list) {
		this.owner = owner;
		this.list = list;
	}

	public void run() {
		owner.activity.items.clear();
		owner.activity.items.addAll(list);
		owner.activity.adapter.notifyDataSetChanged();
	}
}
