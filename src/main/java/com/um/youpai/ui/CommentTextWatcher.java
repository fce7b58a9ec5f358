package com.um.youpai.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clearing the comment box (of TDetailUI or TDetailActivity) drops a reply chosen with a tap on a
 * comment, so the next text is a plain comment.
 */
class CommentTextWatcher implements TextWatcher {
	final TDetailUI ui;
	final TDetailActivity activity;

	CommentTextWatcher(TDetailUI ui) {
		this.ui = ui;
		this.activity = null;
	}

	CommentTextWatcher(TDetailActivity activity) {
		this.ui = null;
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
		if (s.length() == 0 && ui != null) {
			ui.replyType = 1;
			ui.replyId = 0;
		} else if (s.length() == 0) {
			activity.commentMode = 1;
			activity.replyId = 0;
		}
	}
}
