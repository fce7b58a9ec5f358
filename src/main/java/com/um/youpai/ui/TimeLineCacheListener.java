/*
 * Puts newer entries on top of the timeline: a non-empty successful page is saved to "t_p", then
 * inserted at the head of activity.records on the handler's thread.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

/**
 * Newer entries from the server go on top of the list and into "t_p".
 */
class TimeLineCacheListener implements ResultCallback {
	final TimeLineActivity activity;

	TimeLineCacheListener(TimeLineActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onResult(int requestId, Bundle result) {
		final boolean success = result.getInt("result_code") == 0;
		final ArrayList<PhotoInfo> items = success ? (ArrayList<PhotoInfo>) result.getSerializable("result_obj") : null;
		if (success && items.size() > 0) {
			new TimeLineDao().insertOrReplaceAll("t_p", items);
		}
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				if (success && items.size() > 0) {
					activity.records.addAll(0, items);
					activity.timelineAdapter.notifyDataSetChanged();
				}
				// Load-more is not touched here, unlike the first-page and older-page handlers.
				activity.listView.setRefreshResult(success, "refresh_timeline");
			}
		});
		return false;
	}
}
