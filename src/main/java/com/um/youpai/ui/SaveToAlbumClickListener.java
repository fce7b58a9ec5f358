/*
 * Save-to-album button of the share dialog: calls savePhoto(true), then dismisses the dialog.
 */
package com.um.youpai.ui;

import android.view.View;

class SaveToAlbumClickListener implements View.OnClickListener {
	final ShareDialogListener owner;
	
	SaveToAlbumClickListener(ShareDialogListener shareDialogListener) {
		owner = shareDialogListener;
	}
	
	@Override
    public void onClick(View v) {
        owner.activity.savePhoto(true);
        owner.activity.confirmDialog.dismiss();
    }
}
