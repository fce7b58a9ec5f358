/*
 * Saves the photo with savePhoto(false), opens SharePreviewUI with the current photo path as
 * EXTRA_STREAM, then dismisses the dialog.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ShareToWeiboClickListener implements View.OnClickListener {
	final ShareDialogListener owner;
	
	ShareToWeiboClickListener(ShareDialogListener shareDialogListener) {
		owner = shareDialogListener;
	}
	
	@Override
    public void onClick(View v) {
    	owner.activity.savePhoto(false);
		Intent intent = new Intent(owner.activity, SharePreviewUI.class);
		// The photoPaths entry at currentIndex goes through Uri.parse, so a plain file path
		// becomes a Uri without a scheme.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(owner.activity.photoPaths
					.get(owner.activity.currentIndex)));
    	owner.activity.startActivity(intent);
    	owner.activity.confirmDialog.dismiss();
    }
}
