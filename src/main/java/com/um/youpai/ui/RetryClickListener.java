/*
 * Retries the address lookup for the timeline's coordinates, passing longitude first.
 */
package com.um.youpai.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

	final TDetailUI ui;

	RetryClickListener(TDetailUI ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.locateAddress(ui.timeline.longitude, ui.timeline.latitude);
	}
}
