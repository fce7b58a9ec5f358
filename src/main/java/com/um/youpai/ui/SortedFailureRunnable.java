/*
 * Ends the notification list's refresh on the UI thread after a failed sorted fetch. It sets the
 * result from result_code and keeps load-more enabled.
 */
package com.um.youpai.ui;

import android.os.Bundle;

class SortedFailureRunnable implements Runnable {
	private final Bundle bundle;
	final SortedResultCallback owner;

	SortedFailureRunnable(final SortedResultCallback owner, final Bundle bundle) {
		this.owner = owner;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		this.owner.owner.listView.onRefreshComplete();
		this.owner.owner.listView.setRefreshResult(this.bundle.getInt("result_code") == 0, "refresh_tother");
		this.owner.owner.listView.setLoadMoreEnabled(true);
	}
}
