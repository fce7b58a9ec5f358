/*
 * Handles the update confirm dialog on the More screen. The left button shows the update dialog
 * and starts the checker's download; the right button does nothing.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;

import com.um.widget.CommonDialogListener;
import com.um.youpai.R;

class MoreConfirmDialogListener implements CommonDialogListener {
	
	final MoreActivity activity;
	
	MoreConfirmDialogListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDialogCreated(Bundle savedInstanceState) {
	}

	@Override
	public void onButtonClick(View v) {
		switch (v.getId()) {
		case R.id.common_dialog_button_left:
			activity.showUpdateDialog();
			// checker must already be set, as MoreMenuClickListener does on the version-check
			// path.
			activity.checker.download();
			break;
		case R.id.common_dialog_button_right:
			break;
		}
	}

}
