/*
 * Dialog listener that cancels its CommonDialog when any button is clicked.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;

import com.um.widget.CommonDialog;
import com.um.widget.CommonDialogListener;

class CancelDialogListener implements CommonDialogListener {
	
	private final CommonDialog dialog;
	final MoreActivity activity;
	
	CancelDialogListener(MoreActivity activity, CommonDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	/**
	 * No views to wire up on creation.
	 */
	@Override
	public void onDialogCreated(Bundle savedInstanceState) {
	}

	@Override
	public void onButtonClick(View v) {
		// There is no check of the view id, so the left and right buttons act the same.
		dialog.cancel();
	}

}
