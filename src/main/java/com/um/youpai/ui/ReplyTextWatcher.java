package com.um.youpai.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Emptying the comment box drops a pending reply, so the next text comments on the post.
 */
class ReplyTextWatcher implements TextWatcher {
	final TDetailActivity activity;

	ReplyTextWatcher(TDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() == 0) {
			activity.commentMode = 1;
			activity.replyId = 0;
		}
	}
}
