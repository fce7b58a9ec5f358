/*
 * Click handler that calls finish() on whatever BaseActivity it was built with.
 */
package com.um.youpai.ui;

import android.view.View;

class CloseClickListener implements android.view.View.OnClickListener {

	final BaseActivity ui;

	CloseClickListener(BaseActivity ui) {
		this.ui = ui;
	}

	/**
	 * Closes the sharing screen.
	 */
	@Override
	public void onClick(View v) {
		ui.finish();
	}
}
