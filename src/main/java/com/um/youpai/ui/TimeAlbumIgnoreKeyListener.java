/*
 * Dialog key listener that reports every key as handled, so back or any other key cannot dismiss
 * the time-album waiting dialog.
 */
package com.um.youpai.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class TimeAlbumIgnoreKeyListener implements DialogInterface.OnKeyListener {

	final ShowTimeAlbumDialogTask parent;
	

	TimeAlbumIgnoreKeyListener(final ShowTimeAlbumDialogTask ignoreKeyListener) {
		parent = ignoreKeyListener;
	}


	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
}
