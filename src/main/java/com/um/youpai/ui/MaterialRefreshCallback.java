/*
 * Handles a page of older materials from the server and appends it on the UI thread. Loading more
 * stays enabled after a failure or a full page. With pageCount 20, a reply of 12 disables it, and
 * so does an empty reply.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;

import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

/**
 * Older materials from the server, after the shown ones; a short page means there are no more.
 */
class MaterialRefreshCallback implements ResultCallback {
	final MaterialDownActivity activity;

	MaterialRefreshCallback(MaterialDownActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onResult(int requestId, Bundle result) {
		final ArrayList list = result.getInt("result_code") == 0
				? (ArrayList) result.getSerializable("result_obj") : null;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (list != null && list.size() > 0) {
					activity.progressLayout.setVisibility(View.GONE);
					activity.materialItems.addAll(list);
					activity.adapter.notifyDataSetChanged();
				}
				// The refresh spinner is stopped in every case, whether the request succeeded or
				// not.
				activity.materialGrid.onRefreshComplete();
				activity.materialGrid.setLoadMoreEnabled(list == null || list.size() >= activity.pageCount);
			}
		});
		return false;
	}
}
