/*
 * Loads the first timeline page: a non-empty successful page is saved to "t_p" and, on the
 * handler's thread, replaces activity.records.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.R;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

/**
 * First page from the server: it replaces the list and is kept in "t_p"; an empty timeline shows
 * the header record.
 */
class TimeLineResultHandler implements ResultCallback {
	final TimeLineActivity activity;

	TimeLineResultHandler(TimeLineActivity activity) {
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
				// A failure keeps the current records and shows a network toast.
				if (!success) {
					activity.showToast(activity.getString(R.string.network_exception), false);
				} else if (items.size() > 0) {
					activity.records.clear();
					activity.records.addAll(items);
				} else {
					activity.records.clear();
					activity.records.add(activity.headerRecord);
				}
				activity.timelineAdapter.notifyDataSetChanged();
				activity.listView.setRefreshResult(success, "refresh_timeline");
				// Success with no items turns load-more off; a failure leaves it on for a retry.
				activity.listView.setLoadMoreEnabled(!success || items.size() > 0);
			}
		});
		return success;
	}
}
