package com.um.youpai.ui;

import android.view.View;

class CloseClickListener implements android.view.View.OnClickListener {

	final ShareMgrUI ui;

	CloseClickListener(ShareMgrUI ui) {
		this.ui = ui;
	}

	/**
	 * Closes the sharing screen by finishing ShareMgrUI.
	 */
	@Override
	public void onClick(View v) {
		ui.finish();
	}
}
