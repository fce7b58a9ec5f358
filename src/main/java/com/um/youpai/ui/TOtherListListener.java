/*
 * Handles the load-more response for another user's timeline. The response is read on the arrival
 * thread and the list change is posted to the activity's handler.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

/**
 * Older page, appended. An empty page ends the paging.
 */
class TOtherListListener implements ResultCallback {
	final TOtherActivity activity;

	TOtherListListener(TOtherActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onResult(int requestId, Bundle result) {
		final boolean success = result.getInt("result_code") == 0;
		final ArrayList<PhotoInfo> items = success ? (ArrayList<PhotoInfo>) result.getSerializable("result_obj") : null;
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				// A failed or empty page leaves the list unchanged.
				if (success && items.size() > 0) {
					activity.items.addAll(items);
					activity.timelineAdapter.notifyDataSetChanged();
				}
				// A failure keeps load more on for a retry, and short-circuits before items is
				// read. Only a successful empty page turns it off.
				activity.timelineList.setLoadMoreEnabled(!success || items.size() > 0);
			}
		});
		// Returns whether result_code was 0.
		return success;
	}
}
