/*
 * Closes TDetailUI when the dialog it is attached to is cancelled, for example by the back key.
 */
package com.um.youpai.ui;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {

	final TDetailUI ui;

	FinishOnCancelListener(TDetailUI ui) {
		this.ui = ui;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		ui.finish();
	}

}
