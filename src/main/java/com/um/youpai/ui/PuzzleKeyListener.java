/*
 * Key listener that consumes every key event on its dialog, Back included, so no key can close or
 * cancel the dialog.
 */
package com.um.youpai.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PuzzleKeyListener implements DialogInterface.OnKeyListener {
	
	final PuzzleActivity activity;
	
	PuzzleKeyListener(PuzzleActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		return true;
	}

}
