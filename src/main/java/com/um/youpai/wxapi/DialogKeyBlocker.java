/*
 * Dialog key listener that reports every key event as consumed, so keys such as back never reach
 * the dialog's default handling.
 */
package com.um.youpai.wxapi;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyBlocker implements DialogInterface.OnKeyListener {

	final WXEntryActivity activity;
	
	DialogKeyBlocker(WXEntryActivity context) {
		this.activity = context;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
}
