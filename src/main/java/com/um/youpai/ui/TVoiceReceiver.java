package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.um.youpai.album.model.PhotoInfo;

import java.util.ArrayList;

/**
 * Keeps the diary list in step with the other diary screens: a deleted entry ("tID") goes, an
 * updated one is re-read from the store, and a just saved diary (the newest pending row, id
 * 2147483646) comes in at the top.
 */
class TVoiceReceiver extends BroadcastReceiver {
	final TVoiceActivity activity;

	TVoiceReceiver(TVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		ArrayList items = activity.items;
		if (TVoiceActivity.ACTION_DELETE.equals(action)) {
			int id = intent.getIntExtra("tID", 0);
			for (int i = 0; i < items.size(); i++) {
				if (((PhotoInfo) items.get(i)).rank == id) {
					items.remove(i);
					break;
				}
			}
			if (items.isEmpty())
				items.add(activity.sentinelItem);
		} else if (TVoiceActivity.ACTION_UPDATE.equals(action)) {
			PhotoInfo saved = activity.voiceDao.queryById("t_p_voice", intent.getIntExtra("tID", 0));
			long createTime = intent.getLongExtra("cTime", 0);
			if (saved == null)
				return;
			for (int i = 0; i < items.size(); i++) {
				PhotoInfo item = (PhotoInfo) items.get(i);
				if (item.rank == saved.rank || item.dateAdded == createTime) {
					items.set(i, saved);
					break;
				}
			}
		} else if (TVoiceActivity.ACTION_SEND_SUCCESS.equals(action)) {
			ArrayList pending = activity.voiceDao.queryPage("t_p_voice", false, 2147483645, 0, false, 20);
			PhotoInfo newest = null;
			for (int i = 0; pending != null && i < pending.size(); i++) {
				PhotoInfo item = (PhotoInfo) pending.get(i);
				if (newest == null || item.dateAdded > newest.dateAdded)
					newest = item;
			}
			if (newest == null)
				return;
			for (int i = 0; i < items.size(); i++) {
				if (((PhotoInfo) items.get(i)).dateAdded == newest.dateAdded)
					return;
			}
			items.add(0, newest);
		}
		activity.voiceAdapter.notifyDataSetChanged();
	}
}
