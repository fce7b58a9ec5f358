package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.um.youpai.album.model.PhotoInfo;

/**
 * Re-reads an updated diary ("tID", matched by id or by the "cTime" create time) from the store
 * and shows it.
 */
class SoundPhotoReceiver extends BroadcastReceiver {
	final SoundPhotoViewActivity activity;

	SoundPhotoReceiver(SoundPhotoViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		PhotoInfo saved = activity.diaryStore.queryById("t_p_voice", intent.getIntExtra("tID", 0));
		long createTime = intent.getLongExtra("cTime", 0);
		for (int i = 0; saved != null && i < activity.voiceList.size(); i++) {
			PhotoInfo item = (PhotoInfo) activity.voiceList.get(i);
			if (item.rank == saved.rank || item.dateAdded == createTime) {
				activity.voiceList.set(i, saved);
				if (activity.mediaReleaser != null)
					activity.mediaReleaser.notifyDataSetChanged();
				break;
			}
		}
	}
}
