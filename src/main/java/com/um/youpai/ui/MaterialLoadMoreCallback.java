/*
 * Handles the first page read from local storage for the current material type. Stored materials
 * fill the grid, end the refresh and enable loading more. When none are stored, the first page is
 * requested from the server instead, and that reply goes to MaterialRefreshCallback.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.dao.Response;
import com.um.youpai.dao.ResponseCallback;
import com.um.youpai.net.RequestManager;
import com.um.youpai.request.SourceListRequest;

import java.util.ArrayList;

/**
 * First page of the stored materials; with none stored the first page is asked of the server.
 */
class MaterialLoadMoreCallback implements ResponseCallback {
	final MaterialDownActivity activity;

	MaterialLoadMoreCallback(MaterialDownActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onResponse(int taskId, Response result) {
		ArrayList list = (ArrayList) result.backObj;
		if (list.size() > 0) {
			activity.progressLayout.setVisibility(View.GONE);
			activity.materialItems.addAll(list);
			activity.adapter.notifyDataSetChanged();
			activity.materialGrid.onRefreshComplete();
			activity.materialGrid.setLoadMoreEnabled(true);
		} else {
			RequestManager.getInstance().enqueue(new SourceListRequest(activity.currentMaterial.type,
					activity.pageCount, Integer.MAX_VALUE, 0, activity.callbackId,
					new MaterialRefreshCallback(activity)));
		}
		return true;
	}
}
