/*
 * Closes the notification list's refresh on the UI thread after a failed request. It shows the
 * result derived from result_code and leaves load-more enabled.
 */
package com.um.youpai.ui;

import android.os.Bundle;

class NotificationFailureRunnable implements Runnable {
	private final Bundle bundle;
	final NotificationResultCallback owner;

	NotificationFailureRunnable(final NotificationResultCallback owner, final Bundle bundle) {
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
