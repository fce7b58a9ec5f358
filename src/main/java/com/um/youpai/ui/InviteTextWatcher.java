/*
 * Shows the current text length over activity.maxLength after every edit. Because the class is
 * also a Runnable, run can be called or posted to set the counter outside an edit.
 */
package com.um.youpai.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the counter below the invite text up to date, for example "37/140".
 */
class InviteTextWatcher implements TextWatcher, Runnable {
	final RInviteActivity activity;

	InviteTextWatcher(RInviteActivity activity) {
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
		run();
	}

	@Override
	public void run() {
		// The count covers the whole input field, not just the changed span.
		activity.alertInfo.setText(activity.inputEdit.getText().length() + "/" + activity.maxLength);
	}
}
