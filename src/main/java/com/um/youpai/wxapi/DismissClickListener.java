/*
 * Click listener that dismisses the confirm dialog it was built with; PushPhotoDialogListener
 * attaches it to that dialog's cancel button.
 */
package com.um.youpai.wxapi;

import android.view.View;

import com.um.ui.ConfirmDialog;

class DismissClickListener implements View.OnClickListener {
	
	private final ConfirmDialog dialog;
	final PushPhotoDialogListener parent;
	
	DismissClickListener(final PushPhotoDialogListener context, 
			final ConfirmDialog confirmDialog) {
		this.parent = context;
		this.dialog = confirmDialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
