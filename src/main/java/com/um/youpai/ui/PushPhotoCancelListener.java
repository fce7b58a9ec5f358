/*
 * Click listener for the push photo dialog's cancel button; it dismisses the dialog and changes
 * nothing else.
 */
package com.um.youpai.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.um.widget.CommonDialog;

class PushPhotoCancelListener implements OnClickListener {

	final PushPhotoDialogBinder binder;
	private final CommonDialog dialog;

	PushPhotoCancelListener(PushPhotoDialogBinder binder, CommonDialog dialog) {
		this.binder = binder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
