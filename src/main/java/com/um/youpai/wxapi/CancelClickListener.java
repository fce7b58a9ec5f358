/*
 * Cancel button of the push-photo dialog: closes it without touching contacts, after PushCheckTask
 * has already marked the entry.
 */
package com.um.youpai.wxapi;

import android.view.View;

import com.um.widget.CommonDialog;

class CancelClickListener implements View.OnClickListener {

	final PushPhotoDialogCallback parent;
    private final CommonDialog dialog;
	
	CancelClickListener(PushPhotoDialogCallback parent, CommonDialog dialog) {
		
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
