package com.um.youpai.ui;

import com.um.youpai.common.MediaReleaser;

/**
 * Gives the preview its pages, starting at the entry that was tapped.
 */
class ApplyAdapterRunnable implements Runnable {
	final SoundPhotoViewActivity activity;

	ApplyAdapterRunnable(SoundPhotoViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.mediaReleaser = new MediaReleaser(activity, activity.voiceList, activity.clickListener);
		activity.viewFlow.setAdapter(activity.mediaReleaser, activity.position);
	}
}
