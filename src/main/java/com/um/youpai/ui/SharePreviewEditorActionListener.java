/*
 * Hides the keyboard when the share text field's Done action fires; returning false leaves the
 * event unconsumed, so the editor's own Done handling still runs.
 */
package com.um.youpai.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SharePreviewEditorActionListener implements TextView.OnEditorActionListener {

	final SharePreviewUI previewUi;
	
	SharePreviewEditorActionListener(SharePreviewUI previewUi) {
		super();
		this.previewUi = previewUi;
	}

	@Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            previewUi.hideKeyboard();
        }

        return false;
    }

}
