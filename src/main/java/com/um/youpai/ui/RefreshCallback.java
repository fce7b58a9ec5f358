/*
 * Handles the reply to a request for newer items: with code 0 and a non-empty list it prepends the
 * items through ListPrepender, then always posts RefreshStateUpdater. It writes nothing to the
 * cache and leaves load-more unchanged.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

/** 下拉刷新回调 */
class RefreshCallback implements ResultCallback {
	final TSquareUI activity;

	RefreshCallback(TSquareUI tsquareui) {
		activity = tsquareui;
	}

	public boolean onResult(int i, Bundle bundle) {
		if (bundle.getInt("result_code") == 0) {
			ArrayList l = (ArrayList) bundle.getSerializable("result_obj");
			if (l.size() > 0)
				activity.runOnUiThread(new ListPrepender(this, l));
		}
		bundle.getInt("result_code");
		activity.runOnUiThread(new RefreshStateUpdater(this, bundle));
		return false;
	}
}
