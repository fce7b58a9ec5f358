/*
 * Dialog key listener that closes the whole activity when back is pressed. It reports every key as
 * handled, so no key dismisses only the dialog.
 */
package com.um.youpai.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyFinishListener implements DialogInterface.OnKeyListener {
	
	final TakePhotoActivity activity;
	

	BackKeyFinishListener(final TakePhotoActivity takePhotoActivity) {
		activity = takePhotoActivity;
	}


	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.finish();
		}

		return true;
	}
}
