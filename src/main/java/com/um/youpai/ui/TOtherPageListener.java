/*
 * Handles the first-page response of another user's timeline. On success the list is replaced; on
 * failure a network toast is shown. The changes are posted to the activity's handler.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.R;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

/**
 * First page of the user's timeline; it replaces the list.
 */
class TOtherPageListener implements ResultCallback {
	final TOtherActivity activity;

	TOtherPageListener(TOtherActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onResult(int requestId, Bundle result) {
		final boolean success = result.getInt("result_code") == 0;
		final ArrayList<PhotoInfo> items = success ? (ArrayList<PhotoInfo>) result.getSerializable("result_obj") : null;
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				if (success) {
					// Cleared first, so a refresh replaces the list instead of adding to it.
					activity.items.clear();
					activity.items.addAll(items);
					activity.timelineAdapter.notifyDataSetChanged();
				} else {
					activity.showToast(activity.getString(R.string.network_exception), false);
				}
				// Reported on failure too, so the pull indicator always ends.
				activity.timelineList.setRefreshResult(success, "refresh_tother");
				// After a failure, items is null, but the OR returns before items.size() is
				// reached, leaving load more on. A successful empty first page turns it off.
				activity.timelineList.setLoadMoreEnabled(!success || items.size() > 0);
			}
		});
		return success;
	}
}
