package com.um.youpai.ui;

import com.um.youpai.R;

/**
 * Playback of the recorded clip: the played seconds while it plays, the clip length and the play
 * icon again when it ends.
 */
class PlaybackListener implements com.um.youpai.mgr.PlaybackListener {
	final WriteSoundDiaryActivity activity;

	PlaybackListener(WriteSoundDiaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgress(String path, final int pos) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (activity.mediaPlayWords != null)
					activity.mediaPlayWords.setText(String.format(
							activity.getString(R.string.sounddiary_show_playtime), pos));
			}
		});
	}

	@Override
	public void onFinished(String path) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (activity.mediaPlayIcon != null)
					activity.mediaPlayIcon.setImageResource(R.drawable.img_diarynew_play);
				if (activity.mediaPlayWords != null)
					activity.mediaPlayWords.setText(String.format(
							activity.getString(R.string.sounddiary_show_playtime), activity.recordSeconds));
			}
		});
	}
}
