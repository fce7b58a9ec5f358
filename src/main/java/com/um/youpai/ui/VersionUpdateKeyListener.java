/*
 * Key listener for the update progress dialog: Back cancels the update and tears down the dialog
 * and its progress references as the cancel button does, Search is consumed with no effect, and
 * other keys pass through to the default handling.
 */
package com.um.youpai.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class VersionUpdateKeyListener implements DialogInterface.OnKeyListener{
	
	final MainActivity activity;
	
	VersionUpdateKeyListener(MainActivity activity) {
        this.activity = activity;
    }

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		//监听按键
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			activity.updateTask.cancel();
			activity.progressBar.setProgress(0);
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
			activity.progressBar = null;
			activity.progressText = null;
			// Returning true marks the key as consumed, so the dialog's own back handling does not
			// also run.
			return true;
		}
		else if ( keyCode == KeyEvent.KEYCODE_SEARCH )
		{
			return true;    //do nothing
		}
		return false;
	}

}
