/*
 * Enables or disables load-more on the list view of the callback's owner, as given by the flag.
 */
package com.um.youpai.ui;

class ToggleTask implements Runnable {
    final ArrangeFetchCallback host;
	private final boolean flag;
	
	ToggleTask(final ArrangeFetchCallback callback, final boolean flag) {
		host = callback;
		this.flag = flag;
    }

	@Override
	public void run() {
		host.owner.listView.setLoadMoreEnabled(flag);
	}
}
