/*
 * Finishes a first-page load on the UI thread: it reports a network error, ends the
 * pull-to-refresh state, records success under the refresh_tother key and turns load-more on or
 * off.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.R;

class TPhotoOtherListDoneRunnable implements Runnable {

	final TPhotoOtherListListener owner;
	private final Bundle result;
	private final boolean hasNextPage;
	
	TPhotoOtherListDoneRunnable(TPhotoOtherListListener owner, Bundle result, boolean hasNextPage) {
		this.owner = owner;
		this.result = result;
		this.hasNextPage = hasNextPage;
	}
	
	@Override
	public void run() {
		int code = result.getInt("result_code");
		// -2: network error
		if (code == -2) {
			// With nothing shown yet, the error view fills the empty list; otherwise a toast
			// appears and the existing items stay visible.
			if (owner.activity.timelineItems.size() == 0) {
				owner.activity.addErrorView();
			} else {
				owner.activity.showToast(owner.activity.getString(R.string.network_exception), false);
			}
		}
		owner.activity.listView.onRefreshComplete();
		owner.activity.listView.setRefreshResult(result.getInt("result_code") == 0, "refresh_tother");
		owner.activity.listView.setLoadMoreEnabled(hasNextPage);
	}
}
