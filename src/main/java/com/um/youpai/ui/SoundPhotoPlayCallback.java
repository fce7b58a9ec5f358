package com.um.youpai.ui;

import com.um.youpai.R;
import com.um.youpai.mgr.PlaybackListener;

/**
 * Shows the played seconds of the diary being played on its page and resets the page when it
 * ends. A stopped earlier voice reports its end late, so only the current diary's end counts.
 */
class SoundPhotoPlayCallback implements PlaybackListener {
	final SoundPhotoViewActivity activity;

	SoundPhotoPlayCallback(SoundPhotoViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinished(final String path) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (activity.voiceDiary != null && path.equals(activity.voiceDiary.mimeType))
					activity.updatePlayState();
			}
		});
	}

	@Override
	public void onProgress(final String path, final int pos) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (activity.durationText != null && activity.voiceDiary != null
						&& path.equals(activity.voiceDiary.mimeType))
					activity.durationText.setText(String.format(activity.getString(R.string.sounddiary_show_playtime),
							Math.min(pos, activity.voiceDiary.width)));
			}
		});
	}
}
