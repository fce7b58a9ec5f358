/*
 * Acts only on the left button; any other button leaves the clip in place.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;

import com.um.widget.CommonDialogListener;
import com.um.youpai.R;
import com.um.youpai.mgr.AudioController;
import com.um.youpai.util.PathConfig;

import java.io.File;

/**
 * Delete-recording dialog: the left button drops the clip, leaving an empty voice file, and shows
 * the record button again.
 */
class ReuseVoiceDialogListener implements CommonDialogListener {
	final WriteSoundDiaryActivity activity;

	ReuseVoiceDialogListener(WriteSoundDiaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDialogCreated(Bundle savedInstanceState) {
	}

	@Override
	public void onButtonClick(View v) {
		if (v.getId() == R.id.common_dialog_button_left) {
			// The player is released before the file is deleted, so playback doesn't keep hold of
			// the old clip.
			AudioController.getInstance().releasePlayer();
			PathConfig.deleteFile(activity.voicePath);
			// Recreated at the same path, so voicePath and voiceFile still name an existing, empty
			// file for the next recording.
			PathConfig.createFile(activity.voicePath);
			activity.voiceFile = new File(activity.voicePath);
			// Zero resets the length that is shown when playback ends.
			activity.recordSeconds = 0;
			activity.mediaPlayIcon.setImageResource(R.drawable.img_diarynew_play);
			activity.completeRecordLayout.setVisibility(View.GONE);
			activity.startRecordLayout.setVisibility(View.VISIBLE);
		}
	}
}
