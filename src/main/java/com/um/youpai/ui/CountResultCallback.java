/*
 * Handles the result of sending a comment or reply. The work is posted to the activity's handler
 * before it touches the views.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.R;
import com.um.youpai.net.ResultCallback;

/**
 * A comment or reply went out: the box is emptied and the list reloaded on success.
 */
class CountResultCallback implements ResultCallback {
	final TDetailActivity activity;

	CountResultCallback(TDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onResult(int requestId, final Bundle result) {
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				String message = result.getString("result_msg");
				if (result.getInt("result_code") == 0) {
					activity.showToast(activity.getString(R.string.t_detail_comment_success), false);
					activity.commentEdit.setText("");
					// Reloading the comments after a success shows the new comment in the list.
					activity.loadComments();
				} else {
					// The server's result_msg is used when it is non-empty; otherwise the stock
					// failure text is shown.
					activity.showToast(TextUtils.isEmpty(message) ? activity.getString(R.string.t_detail_comment_failed) : message, false);
				}
			}
		});
		return false;
	}
}
