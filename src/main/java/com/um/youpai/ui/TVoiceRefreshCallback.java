package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

/**
 * Older page from the server, asked for when the store has nothing below the last entry. A short
 * page ends the diary, so the default diary is put after it and loadMore stops there.
 */
class TVoiceRefreshCallback implements ResultCallback {
	final TVoiceActivity activity;

	TVoiceRefreshCallback(TVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onResult(int requestId, Bundle result) {
		final ArrayList list = result.getInt("result_code") == 0
				? (ArrayList) result.getSerializable("result_obj") : null;
		if (list != null && list.size() > 0)
			new TimeLineDao().insertOrReplaceAll("t_p_voice", list);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (list != null) {
					activity.items.addAll(list);
					if (list.size() < 20 && !activity.items.contains(activity.sentinelItem))
						activity.items.add(activity.sentinelItem);
					activity.voiceAdapter.notifyDataSetChanged();
				}
				activity.listView.setLoadMoreEnabled(true);
			}
		});
		return false;
	}
}
