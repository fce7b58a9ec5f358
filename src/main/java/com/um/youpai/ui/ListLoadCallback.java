/*
 * Handles a full list reload: on result code 0 it stores the list in the cache and replaces the
 * shown items when the list is non-empty. It always posts LoadResultHandler afterwards.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

/** 加载列表回调 */
class ListLoadCallback implements ResultCallback {
	final TSquareUI activity;

	ListLoadCallback(TSquareUI tsquareui) {
		activity = tsquareui;
	}

	public boolean onResult(int i, Bundle bundle) {
		boolean flag = true;
		if (bundle.getInt("result_code") == 0) {
			ArrayList l = (ArrayList) bundle.getSerializable("result_obj");
			// An empty page turns load-more off, while a failed request leaves flag true so
			// load-more stays on.
			flag = l.size() > 0;
			// The list is written even when empty, so a later cache read finds nothing to show.
			activity.helper.put(
					activity.cachePath, l);
			if (l.size() > 0)
				activity.runOnUiThread(new ListReplacer(this, l));
		}
		activity.runOnUiThread(new LoadResultHandler(this, bundle, flag));
		return true;
	}
}
