/*
 * Fills the share text box with default content and resets the counter: a shareBean selects a
 * fixed string resource, otherwise the stored "opentheme" text is used, or empty when none is
 * stored.
 */
package com.um.youpai.ui;

import android.text.Selection;

import com.um.youpai.R;
import com.um.youpai.util.PrefsUtil;

class SharePreviewContentUpdater implements Runnable {

	final SharePreviewUI previewUi;
	
	SharePreviewContentUpdater(SharePreviewUI previewUi) {
		super();
		this.previewUi = previewUi;
	}

	@Override
	public void run() {
        if (previewUi.shareBean != null) {
            previewUi.contentInput.setText(R.string.Sounddiary_share_content);
        } else {
            previewUi.contentInput.setText(PrefsUtil.getString("openshare_setting_dynamic", "opentheme", ""));
        }
        Selection.setSelection(previewUi.contentInput.getText(), 0);
        // The counter shows length over 140, e.g. "12/140" for twelve characters.
        previewUi.alertText.setText(String.valueOf(previewUi.contentInput.getText().length()) + "/" + 140);
	}

}
