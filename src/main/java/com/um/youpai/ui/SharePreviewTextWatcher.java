/*
 * Keeps the share screen's counter current: on every text change it shows the input length over
 * 140, e.g. "25/140"; the other two TextWatcher hooks do nothing.
 */
package com.um.youpai.ui;

import android.text.Editable;
import android.text.TextWatcher;

class SharePreviewTextWatcher implements TextWatcher {

	final SharePreviewUI previewUi;
	
	SharePreviewTextWatcher(SharePreviewUI previewUi) {
		super();
		this.previewUi = previewUi;
	}

	@Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        previewUi.alertText.setText(String.valueOf(previewUi.contentInput.getText().length()) + "/" + 140);
    }

}
