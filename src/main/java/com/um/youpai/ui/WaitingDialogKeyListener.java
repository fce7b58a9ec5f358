package com.um.youpai.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The MP3 conversion can't be stopped, so back does not close its waiting dialog.
 */
class WaitingDialogKeyListener implements DialogInterface.OnKeyListener {
	final WriteSoundDiaryActivity activity;

	WaitingDialogKeyListener(WriteSoundDiaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
