/*
 * Handles the pull-down response for newer voice diaries. A non-empty page is written to the
 * t_p_voice table on the thread the callback runs on, before the list is touched. The list change
 * then runs through runOnUiThread.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.album.model.PhotoRankComparator;
import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Newer entries from the server after a pull-down; they go to the top of the list.
 */
class TVoicePageCallback implements ResultCallback {
	final TVoiceActivity activity;

	TVoicePageCallback(TVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onResult(int requestId, Bundle result) {
		final boolean success = result.getInt("result_code") == 0;
		final ArrayList list = success ? (ArrayList) result.getSerializable("result_obj") : null;
		// Only non-empty pages are written. The write finishes before the UI step is queued, so
		// the store already holds the entries when they appear in the list.
		if (list != null && list.size() > 0)
			new TimeLineDao().insertOrReplaceAll("t_p_voice", list);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (list != null && list.size() > 0) {
					// Added at the front and then sorted with PhotoRankComparator, so the final
					// order comes from the comparator, not from the arrival order.
					activity.items.addAll(0, list);
					Collections.sort(activity.items, new PhotoRankComparator());
					activity.voiceAdapter.notifyDataSetChanged();
				}
				// Reported whether the request succeeded or not, so the pull indicator ends on
				// failure too.
				activity.listView.setRefreshResult(success, "refresh_tvoice");
			}
		});
		return false;
	}
}
