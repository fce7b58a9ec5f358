/*
 * Reports the refresh outcome to the grid on the UI thread, counting only result code 0 as success
 * under the refresh_square key.
 */
package com.um.youpai.ui;

import android.os.Bundle;

/** 刷新滚轮状态 */
class RefreshStateUpdater implements Runnable {
	private final Bundle bundle;
	final RefreshCallback owner;

	RefreshStateUpdater(RefreshCallback owner, Bundle bundle) {
		this.owner = owner;
		this.bundle = bundle;
	}

	public void run() {
		owner.activity.pullGrid.setRefreshResult(
				bundle.getInt("result_code") == 0, "refresh_square");
	}
}
