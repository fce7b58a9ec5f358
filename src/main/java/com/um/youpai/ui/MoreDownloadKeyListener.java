/*
 * Key listener for the download progress dialog. Back cancels the checker, resets the progress
 * dialog and closes it; Search is swallowed.
 */
package com.um.youpai.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MoreDownloadKeyListener implements DialogInterface.OnKeyListener {
	
	final MoreActivity activity;
	
	MoreDownloadKeyListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.checker.cancel();
			// progressDialog may not exist, hence the null check before it is reset to 0.
			if (activity.progressDialog != null) {
				activity.progressDialog.setProgress(0);
			}
			dialog.dismiss();
			// Returning true marks the key as used, so the dialog's default Back handling does not
			// also run; other keys return false.
			ret = true;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			ret = true;
		}
		
		return ret;
	}
	
}
