/*
 * Reacts to the leave-without-saving dialog on the sound diary screen. Only the left button acts;
 * any other button leaves the screen open.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;

import com.um.widget.CommonDialogListener;
import com.um.youpai.R;
import com.um.youpai.mgr.AudioController;
import com.um.youpai.util.PathConfig;

/**
 * Leave-without-saving dialog: the left button drops the recorded clip and closes the screen.
 */
class ExitDialogListener implements CommonDialogListener {
	final WriteSoundDiaryActivity activity;

	ExitDialogListener(WriteSoundDiaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDialogCreated(Bundle savedInstanceState) {
	}

	@Override
	public void onButtonClick(View v) {
		if (v.getId() == R.id.common_dialog_button_left) {
			// The player is released before its file is deleted, and voiceFile is set to null
			// before the screen closes.
			AudioController.getInstance().releasePlayer();
			PathConfig.deleteFile(activity.voicePath);
			activity.voiceFile = null;
			activity.finish();
		}
	}
}
