package com.um.youpai.ui;

import android.os.Handler;

import com.um.youpai.R;
import com.um.youpai.mgr.RecordProgressListener;

/**
 * Takes the recorder's second count (on its timer thread) as the clip length and shows it.
 */
class RecordingListener implements RecordProgressListener {
	final WriteSoundDiaryActivity activity;

	RecordingListener(WriteSoundDiaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgress(final int seconds) {
		activity.recordSeconds = seconds;
		Handler handler = activity.convertHandler;
		if (handler != null)
			handler.post(new Runnable() {
				public void run() {
					if (activity.recordTimeText != null)
						activity.recordTimeText.setText(String.format(
								activity.getString(R.string.Sounddiayr_record_total_time), seconds));
				}
			});
	}
}
