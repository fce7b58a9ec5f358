/*
 * Runnable that tells the TSquareUI grid adapter that its data changed, meant to be posted to the
 * UI thread.
 */
package com.um.youpai.ui;

/** 直接触发Adapter刷新 */
class AdapterRefresher implements Runnable {
	final TSquareUI owner;

	AdapterRefresher(TSquareUI tsquareui) {
		owner = tsquareui;
	}

	public void run() {
		owner.adapter.notifyDataSetChanged();
	}
}
