/*
 * Key listener for the push-photo dialog that reports every key as handled, so Back cannot close
 * it.
 */
package com.um.youpai.wxapi;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyBlockListener implements DialogInterface.OnKeyListener {

	final PushPhotoDialogTask parent;

	public BackKeyBlockListener(PushPhotoDialogTask parent) {
		this.parent = parent;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		return true;
	}
}
