package com.um.youpai.ui;

import java.util.ArrayList;

/**
 * Puts the newer entries on top of the arrange list.
 */
class ArrangeDataRunnable implements Runnable {
	final ArrangeResultListener listener;
	private final ArrayList posts;

	ArrangeDataRunnable(ArrangeResultListener listener, ArrayList posts) {
		this.listener = listener;
		this.posts = posts;
	}

	@Override
	public void run() {
		listener.arrangeActivity.entries.addAll(0, posts);
		listener.arrangeActivity.arrangeAdapter.notifyDataSetChanged();
	}
}
