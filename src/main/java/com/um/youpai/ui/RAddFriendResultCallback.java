/*
 * Reads the outcome and the list on the calling thread, then applies them on the activity's
 * handler.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;

import com.um.youpai.R;
import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

/**
 * The list shows once the candidates have arrived; the whole list comes at once, so paging ends.
 */
class RAddFriendResultCallback implements ResultCallback {
	final RAddFriendActivity activity;

	RAddFriendResultCallback(RAddFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onResult(int requestId, Bundle result) {
		final boolean success = result.getInt("result_code") == 0;
		// Stays null on failure; only the success branch reads it.
		final ArrayList friends = success ? (ArrayList) result.getSerializable("result_obj") : null;
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				if (success) {
					// Cleared before adding, so each answer replaces the list instead of appending
					// to it.
					activity.friends.clear();
					activity.friends.addAll(friends);
					activity.contactAdapter.notifyDataSetChanged();
					activity.contactListView.setVisibility(View.VISIBLE);
				} else {
					activity.showToast(activity.getString(R.string.network_exception), false);
				}
				// Runs in both outcomes, so the pull header closes whether or not the request
				// failed.
				activity.contactListView.setRefreshResult(success, "refresh_addfriend");
				activity.contactListView.setLoadMoreEnabled(false);
			}
		});
		return true;
	}
}
