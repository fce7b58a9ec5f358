package com.um.youpai.ui;

import com.um.youpai.R;

/**
 * On the UI thread after a delete request: code 0 removes the diary here, in the store and from
 * the list screen (recordShare); the last one gone closes the preview.
 */
class SoundPhotoDeleteRunnable implements Runnable {
	final ResultCodeListener owner;
	private final int code;

	SoundPhotoDeleteRunnable(ResultCodeListener owner, int code) {
		this.owner = owner;
		this.code = code;
	}

	@Override
	public void run() {
		SoundPhotoViewActivity activity = owner.handler.activity;
		if (code != 0) {
			activity.showToast(activity.getString(R.string.Sounddiary_delete_delete_fail), false);
			return;
		}
		activity.recordShare();
		activity.voiceList.remove(activity.voiceDiary);
		activity.showToast(activity.getString(R.string.preview_delete_success), false);
		if (activity.voiceList.isEmpty()) {
			activity.finish();
			return;
		}
		activity.mediaReleaser.notifyDataSetChanged();
		activity.viewFlow.setSelection(Math.min(activity.viewFlow.getSelectedItemPosition(), activity.voiceList.size() - 1));
	}
}
