package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.mgr.MessageCenter;
import com.um.youpai.album.model.PhotoInfo;

import java.util.Iterator;

/** 列表有更新时刷新UI */
class VoiceListUpdater implements Runnable {
	private final Bundle bundle;
	final VoiceObserver owner;

	VoiceListUpdater(VoiceObserver voiceobserver, Bundle bundle1) {
		owner = voiceobserver;
		bundle = bundle1;
	}

	public void run() {
		// A missing type defaults to 3; types other than 2 and 3 are ignored.
		int i = bundle.getInt(MessageCenter.KEY_TYPE, 3);
		if (i == 2) {
			// Type 2 replaces the first item whose dateAdded, cut to int by intValue, equals
			// KEY_CREATE_TIME.
			int j = bundle.getInt(MessageCenter.KEY_CREATE_TIME, 0);
			PhotoInfo photoinfo = (PhotoInfo) bundle
					.getSerializable(MessageCenter.KEY_BEAN);
			if (photoinfo != null) {
				for (int k = 0; k < owner.activity.voiceList.size(); k++) {
					if (Long
							.valueOf(
									((PhotoInfo) owner.activity.voiceList
											.get(k)).dateAdded).intValue() != j)
						continue;
					owner.activity.voiceList.set(k, photoinfo);
					owner.activity.flowAdapter.notifyDataSetChanged();
					break;
				}

			}
		} else if (i == 3) {
			// Type 3 reloads the row by id from t_p_voice and copies only its thumbPath onto the
			// first item with that rank.
			int l = bundle.getInt(MessageCenter.KEY_TID, 0);
			PhotoInfo photoinfo1 = owner.activity.dbHelper.queryById(
					"t_p_voice", l);
			if (photoinfo1 != null) {
				Iterator iterator = owner.activity.voiceList.iterator();
				do {
					if (!iterator.hasNext())
						break;
					PhotoInfo photoinfo2 = (PhotoInfo) iterator.next();
					if (photoinfo2.rank != l)
						continue;
					photoinfo2.thumbPath = photoinfo1.thumbPath;
					owner.activity.flowAdapter.notifyDataSetChanged();
					break;
				} while (true);
			}
		}
	}
}
