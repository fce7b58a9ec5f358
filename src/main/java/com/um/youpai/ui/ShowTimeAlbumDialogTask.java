/*
 * Shows a key-blocking waiting dialog for the time album, stores it on the activity and passes it
 * to loadPhotos; TimeAlbumHandler cancels the dialog it receives as the message object.
 */
package com.um.youpai.ui;

import android.app.Dialog;

import com.um.widget.WaitingDialog;

class ShowTimeAlbumDialogTask implements Runnable {
	
	final TimeAlbumPickPhotoActivity activity;
	

	ShowTimeAlbumDialogTask(final TimeAlbumPickPhotoActivity timeAlbumPickPhotoActivity) {
		activity = timeAlbumPickPhotoActivity;
	}


	@Override
	public void run() {
		Dialog dialog = new WaitingDialog(activity);
		dialog.show();
		dialog.setOnKeyListener(new TimeAlbumIgnoreKeyListener(this));
		activity.preparingDialog = dialog;
		activity.loadPhotos(dialog);
	}
}
