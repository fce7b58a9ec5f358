/*
 * Click listener for the update notice's only visible button; it closes the dialog with cancel().
 */
package com.um.youpai.wxapi;

import android.view.View;

import com.um.widget.CommonDialog;

class ReminderDismissListener implements View.OnClickListener {

	final ReminderDialogCallback parent;
    private final CommonDialog dialog;
	
	ReminderDismissListener(ReminderDialogCallback parent, CommonDialog dialog) {
		
		this.parent = parent;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.cancel();
	}

}
