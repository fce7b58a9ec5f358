/*
 * Shows a waiting dialog that blocks keys, stores it on the activity, and passes it to loadPhotos.
 */
package com.um.youpai.ui;

import android.app.Dialog;

import com.um.widget.WaitingDialog;

class ShowLoadingDialogTask implements Runnable {
	
	
	final MediaReceiver3 owner;
	

	ShowLoadingDialogTask(final MediaReceiver3 mediaReceiver3) {
		owner = mediaReceiver3;
	}


	@Override
	public void run() {
		Dialog dialog = new WaitingDialog(owner.activity);
		dialog.show();
		dialog.setOnKeyListener(new IgnoreKeyListener(this));
		owner.activity.preparingDialog = dialog;
		owner.activity.loadPhotos(dialog);

	}
}
