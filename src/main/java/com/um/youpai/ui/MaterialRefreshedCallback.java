package com.um.youpai.ui;

import com.um.youpai.dao.Response;
import com.um.youpai.dao.ResponseCallback;

import java.util.ArrayList;

/**
 * Next page of the stored materials; past the stored ones the server is asked.
 */
class MaterialRefreshedCallback implements ResponseCallback {
	final MaterialDownActivity activity;

	MaterialRefreshedCallback(MaterialDownActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onResponse(int taskId, Response result) {
		ArrayList list = (ArrayList) result.backObj;
		if (list.size() > 0) {
			activity.materialItems.addAll(list);
			activity.adapter.notifyDataSetChanged();
			activity.materialGrid.setLoadMoreEnabled(true);
		} else {
			activity.loadNextPage();
		}
		return true;
	}
}
