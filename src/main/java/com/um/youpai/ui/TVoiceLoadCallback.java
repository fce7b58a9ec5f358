package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.album.model.PhotoRankComparator;
import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;

/**
 * First page from the server, asked for when the store is empty. The page is stored so the next
 * start reads it locally; a short page is the last one and gets the default diary after it.
 */
class TVoiceLoadCallback implements ResultCallback {
	final TVoiceActivity activity;

	TVoiceLoadCallback(TVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onResult(int requestId, Bundle result) {
		final boolean success = result.getInt("result_code") == 0;
		final ArrayList list = success ? (ArrayList) result.getSerializable("result_obj") : null;
		if (list != null && list.size() > 0)
			new TimeLineDao().insertOrReplaceAll("t_p_voice", list);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (list != null) {
					activity.items.addAll(list);
					if (list.size() < 20 && !activity.items.contains(activity.sentinelItem))
						activity.items.add(activity.sentinelItem);
					Collections.sort(activity.items, new PhotoRankComparator());
					activity.voiceAdapter.notifyDataSetChanged();
				}
				activity.listView.setRefreshResult(success, "refresh_tvoice");
				activity.listView.setLoadMoreEnabled(true);
			}
		});
		return false;
	}
}
