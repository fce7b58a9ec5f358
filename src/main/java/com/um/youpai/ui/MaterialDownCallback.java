/*
 * Handles the reply to a pull-down refresh of the material grid. Newer materials are put at the
 * front of the shared list on the UI thread. The grid is told whether the request succeeded even
 * when the list came back empty.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;

import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

/**
 * Newer materials from the server after a pull-down; they go before the shown ones.
 */
class MaterialDownCallback implements ResultCallback {
	final MaterialDownActivity activity;

	MaterialDownCallback(MaterialDownActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onResult(int requestId, Bundle result) {
		final boolean success = result.getInt("result_code") == 0;
		final ArrayList list = success ? (ArrayList) result.getSerializable("result_obj") : null;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (list != null && list.size() > 0) {
					activity.progressLayout.setVisibility(View.GONE);
					activity.materialItems.addAll(0, list);
					activity.adapter.notifyDataSetChanged();
				}
				activity.materialGrid.setRefreshResult(success, "refresh_matrial");
			}
		});
		return false;
	}
}
