/*
 * Receives a comment-list reply off the UI thread and applies it on the activity's handler. On
 * success the shown comments are replaced by the page; on failure a network toast appears.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;

import com.um.youpai.R;
import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

/**
 * The comment list replaces the shown one; the footer tells of no comments or of more to come.
 */
class DetailResultCallback implements ResultCallback {
	final TDetailActivity activity;

	DetailResultCallback(TDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onResult(int requestId, Bundle result) {
		final boolean success = result.getInt("result_code") == 0;
		// Read from the bundle before posting, so the runnable only uses the list already taken
		// out; it stays null on failure and is then never touched.
		final ArrayList comments = success ? (ArrayList) result.getSerializable("result_obj") : null;
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				if (success) {
					activity.comments.clear();
					activity.comments.addAll(comments);
					activity.adapter.notifyDataSetChanged();
					// A full page means more may follow: with pageSize 20, a reply of 20 sets
					// hasMore and shows the more footer, while 19 clears it and hides the footer.
					activity.hasMore = comments.size() >= activity.pageSize;
					activity.noCommentText.setVisibility(comments.size() == 0 ? View.VISIBLE : View.INVISIBLE);
					activity.moreLayout.setVisibility(activity.hasMore ? View.VISIBLE : View.INVISIBLE);
				} else {
					activity.showToast(activity.getString(R.string.network_exception), false);
				}
			}
		});
		return false;
	}
}
