package com.um.youpai.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.um.youpai.R;
import com.um.youpai.util.PathConfig;

import java.io.File;

/**
 * Ends the MP3 conversion: message 100 means the MP3 now stands at voicePath; 101 means it failed,
 * so the clip is dropped and recording starts over.
 */
class RecordHandler extends Handler {
	final WriteSoundDiaryActivity activity;

	RecordHandler(WriteSoundDiaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// convertHandler is cleared when the screen is destroyed before the encoder ends.
		if (activity.convertHandler == null)
			return;
		if (activity.waitingDialog != null && activity.waitingDialog.isShowing())
			activity.waitingDialog.dismiss();
		if (msg.what == 100) {
			activity.voiceFile = new File(activity.voicePath);
		} else if (msg.what == 101) {
			Toast.makeText(activity.getApplicationContext(), R.string.Sounddiary_record_failed, Toast.LENGTH_SHORT).show();
			PathConfig.deleteFile(activity.voicePath);
			PathConfig.createFile(activity.voicePath);
			activity.voiceFile = new File(activity.voicePath);
			activity.recordSeconds = 0;
			activity.completeRecordLayout.setVisibility(View.GONE);
			activity.startRecordLayout.setVisibility(View.VISIBLE);
		}
	}
}
