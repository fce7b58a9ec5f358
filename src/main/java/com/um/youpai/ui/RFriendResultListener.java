/*
 * Decodes the result on the calling thread and updates the list on the activity's handler.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.R;
import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

/**
 * A page of idols or fans from the server is appended; an empty page ends the paging.
 */
class RFriendResultListener implements ResultCallback {
	final RFriendActivity activity;

	RFriendResultListener(RFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onResult(int requestId, Bundle result) {
		final boolean success = result.getInt("result_code") == 0;
		final ArrayList friends = success ? (ArrayList) result.getSerializable("result_obj") : null;
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				if (success) {
					// Appended without clearing, so pages pile up in arrival order.
					activity.friends.addAll(friends);
					activity.friendAdapter.notifyDataSetChanged();
				} else {
					activity.showToast(activity.getString(R.string.network_exception), false);
				}
				// Failure keeps loading on for a retry; a success with 3 friends keeps it on and
				// one with 0 turns it off. The short circuit never reads the null list.
				activity.contactListView.setLoadMoreEnabled(!success || friends.size() > 0);
			}
		});
		return true;
	}
}
