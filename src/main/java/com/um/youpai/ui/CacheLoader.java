/*
 * Reads the cached square list from the helper under cachePath and hands a non-empty result to
 * CacheListAppender on the UI thread, then requests the previous page.
 */
package com.um.youpai.ui;

import java.util.ArrayList;

/** 读取缓存 */
class CacheLoader implements Runnable {
	final TSquareUI owner;

	CacheLoader(TSquareUI tsquareui) {
		owner = tsquareui;
	}

	public void run() {
		final ArrayList l = (ArrayList) owner.helper
				.get(owner.cachePath);
		if (l != null && l.size() > 0)
			owner.runOnUiThread(new CacheListAppender(this, l));
		// Runs whether or not the cache held anything, so an empty or missing cache still leads to
		// a page load.
		owner.loadPreviousPage();
	}
}
