/*
 * Shows the outcome of adding a comment as a toast.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.R;

class CommentAddResultTask implements Runnable {

	private final Bundle result;
	final CommentAddResponseHandler handler;

	CommentAddResultTask(CommentAddResponseHandler handler, Bundle result) {
		this.handler = handler;
		this.result = result;
	}

	@Override
	public void run() {
		String msg = result.getString("result_msg");
		// Code 0 shows the success string; otherwise it shows the server's result_msg, or the
		// stock failure string when that message is null or empty.
		handler.ui.showToast(
		result.getInt("result_code") == 0 ? handler.ui
				.getString(R.string.t_detail_comment_success) : (TextUtils
				.isEmpty(msg) ? handler.ui
				.getString(R.string.t_detail_comment_failed) : msg), false);
	}

}
