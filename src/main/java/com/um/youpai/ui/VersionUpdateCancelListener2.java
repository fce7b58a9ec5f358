/*
 * Cancel-button handler for the version-update progress dialog. It stops the download, resets the
 * progress to 0, then dismisses the activity's dialog and clears the field.
 */
package com.um.youpai.ui;

import android.view.View;

class VersionUpdateCancelListener2 implements View.OnClickListener {
	
	final VersionUpdateDialogListener parent;
	
	VersionUpdateCancelListener2(VersionUpdateDialogListener d) {
		this.parent = d;
	}

	@Override
	public void onClick(View arg0) {
		parent.activity.checker.cancelDownload();
		parent.activity.progressBar.setProgress(0);
		parent.activity.dialog.dismiss();
		// Once dialog is null, the version-check row in MoreMenuClickListener no longer blocks a
		// new check.
		parent.activity.dialog = null;
	}

}
