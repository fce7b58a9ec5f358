/*
 * Applies a change notice to the voice preview list on the UI thread. Type 2 swaps in the updated
 * PhotoInfo whose dateAdded matches the create time. Type 3 copies the stored thumbPath from the
 * t_p_voice row onto the item with that rank, and any other type changes nothing.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.mgr.MessageCenter;
import com.um.youpai.album.model.PhotoInfo;

import java.util.Iterator;

/** 列表有更新时刷新UI */
class VoiceListUpdater implements Runnable {
	private final Bundle bundle;
	final VoiceObserver owner;

	VoiceListUpdater(VoiceObserver owner, Bundle bundle) {
		this.owner = owner;
		this.bundle = bundle;
	}

	public void run() {
		// A bundle without a type counts as type 3.
		int type = bundle.getInt(MessageCenter.KEY_TYPE, 3);
		if (type == 2) {
			int createTime = bundle.getInt(MessageCenter.KEY_CREATE_TIME, 0);
			PhotoInfo updated = (PhotoInfo) bundle
					.getSerializable(MessageCenter.KEY_BEAN);
			if (updated != null) {
				for (int k = 0; k < owner.activity.voiceList.size(); k++) {
					// dateAdded is cut down to an int before it is compared with the int create
					// time, and only the first match is replaced.
					if (Long
							.valueOf(
									((PhotoInfo) owner.activity.voiceList
											.get(k)).dateAdded).intValue() != createTime)
						continue;
					owner.activity.voiceList.set(k, updated);
					owner.activity.flowAdapter.notifyDataSetChanged();
					break;
				}

			}
		} else if (type == 3) {
			int id = bundle.getInt(MessageCenter.KEY_TID, 0);
			PhotoInfo stored = owner.activity.dbHelper.queryById(
					"t_p_voice", id);
			// Nothing changes when the row is no longer found, for example after it was deleted.
			if (stored != null) {
				Iterator iterator = owner.activity.voiceList.iterator();
				do {
					if (!iterator.hasNext())
						break;
					PhotoInfo item = (PhotoInfo) iterator.next();
					if (item.rank != id)
						continue;
					item.thumbPath = stored.thumbPath;
					owner.activity.flowAdapter.notifyDataSetChanged();
					break;
				} while (true);
			}
		}
	}
}
