/*
 * Key listener for the version-update dialog. Back cancels the download, resets the progress bar
 * and dismisses the dialog. Search is consumed, and other keys pass through.
 */
package com.um.youpai.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class VersionUpdateKeyListener2 implements DialogInterface.OnKeyListener {
	
	final MoreActivity activity;
	
	VersionUpdateKeyListener2(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Unlike VersionUpdateCancelListener2, this does not set activity.dialog to null.
			activity.checker.cancelDownload();
			// progressBar is not null-checked, so VersionUpdateDialogListener must have set it
			// first.
			activity.progressBar.setProgress(0);
			dialog.dismiss();
			ret = true;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			ret = true;
		}
		
		return ret;
	}

}
