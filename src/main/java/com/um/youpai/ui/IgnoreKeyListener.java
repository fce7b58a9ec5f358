/*
 * Dialog key listener that reports every key as handled, so back cannot dismiss the loading dialog
 * opened by ShowLoadingDialogTask.
 */
package com.um.youpai.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class IgnoreKeyListener implements DialogInterface.OnKeyListener {
	
	final ShowLoadingDialogTask parent;
	
	IgnoreKeyListener(final ShowLoadingDialogTask ignoreLoadingTask) {
		parent = ignoreLoadingTask;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}

}
