/*
 * Appends an older page to the arrange list: a non-empty successful page is written to the "t_p"
 * table on the calling thread, then added to activity.entries on the activity's handler.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

/**
 * Older page from the server, appended and kept in "t_p". An empty page ends the paging.
 */
class TimeLineArrangeFetchCallback implements ResultCallback {
	final TimeLineArrangeActivity activity;

	TimeLineArrangeFetchCallback(TimeLineArrangeActivity activity) {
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
					activity.entries.addAll(items);
					activity.arrangeAdapter.notifyDataSetChanged();
				}
				// Load-more stays on after a failure so another scroll retries, and turns off when
				// a page is empty; success is tested first because items is null on failure.
				activity.listView.setLoadMoreEnabled(!success || items.size() > 0);
			}
		});
		return false;
	}
}
