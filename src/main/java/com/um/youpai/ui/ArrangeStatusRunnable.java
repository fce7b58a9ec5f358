/*
 * Reports the arrange list's refresh result to its list view, under the name "refresh_arrange". It
 * counts as success when result_code is 0.
 */
package com.um.youpai.ui;

import android.os.Bundle;

class ArrangeStatusRunnable implements Runnable {
	final ArrangeResultListener listener;
	private final Bundle bundle;

	ArrangeStatusRunnable(ArrangeResultListener listener, Bundle bundle) {
		this.listener = listener;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		listener.arrangeActivity.listView.setRefreshResult(bundle.getInt("result_code") == 0, "refresh_arrange");
	}
}
