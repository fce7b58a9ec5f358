package com.um.youpai.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clearing the comment box drops a reply chosen with CommentItemClickListener, so the next text
 * is a plain comment.
 */
class CommentTextWatcher implements TextWatcher {
	final TDetailUI ui;

	CommentTextWatcher(TDetailUI ui) {
		this.ui = ui;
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
			ui.replyType = 1;
			ui.replyId = 0;
		}
	}
}
