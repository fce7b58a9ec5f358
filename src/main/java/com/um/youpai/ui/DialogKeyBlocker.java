/*
 * Blocks all key input on a dialog: returning true from onKey tells Android the event was handled,
 * so the dialog acts on no key, including back.
 */
package com.um.youpai.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;

class DialogKeyBlocker implements OnKeyListener {

	final PushPhotoDialogRunnable holder;

	DialogKeyBlocker(PushPhotoDialogRunnable holder) {
		this.holder = holder;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Consume every key event
		return true;
	}

}
