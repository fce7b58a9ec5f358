/*
 * Resets the arrange list on the UI thread after a failed request. It stops the refresh indicator,
 * reports the result from result_code and leaves load-more enabled.
 */
package com.um.youpai.ui;

import android.os.Bundle;

class ArrangeFailureRunnable implements Runnable {
	private final Bundle bundle;
	final ArrangeResultCallback owner;

	ArrangeFailureRunnable(final ArrangeResultCallback owner, final Bundle bundle) {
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
