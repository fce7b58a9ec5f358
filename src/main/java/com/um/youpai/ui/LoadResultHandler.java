/*
 * Finishes a full reload on the UI thread. For code -2 it shows an error view when the list is
 * empty and a network toast otherwise. It then stops the spinner, records success under
 * refresh_square and sets load-more.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.R;

/** 列表加载结果处理 */
class LoadResultHandler implements Runnable {
	private final Bundle bundle;
	private final boolean succeeded;
	final ListLoadCallback owner;

	LoadResultHandler(ListLoadCallback owner, Bundle bundle,
			boolean succeeded) {
		this.owner = owner;
		this.bundle = bundle;
		this.succeeded = succeeded;
	}

	public void run() {
		if (bundle.getInt("result_code") == -2)
			if (owner.activity.items.size() == 0)
				owner.activity.addErrorView();
			else
				owner.activity.showToast(owner.activity
						.getString(R.string.network_exception), false);
		owner.activity.pullGrid.onRefreshComplete();
		owner.activity.pullGrid.setRefreshResult(
				bundle.getInt("result_code") == 0, "refresh_square");
		// Code 0 with an empty page gives false here, and code -2 gives true.
		owner.activity.pullGrid.setLoadMoreEnabled(succeeded);
	}
}
