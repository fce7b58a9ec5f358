/*
 * Handles a load-more reply: a non-empty page with code 0 is appended through ListAppender.
 * FlagUpdater then sets load-more according to whether the page had items.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

/** 加载更多回调 */
class LoadMoreCallback implements ResultCallback {
	final TSquareUI activity;

	LoadMoreCallback(TSquareUI tsquareui) {
		activity = tsquareui;
	}

	public boolean onResult(int i, Bundle bundle) {
		boolean flag = true;
		if (bundle.getInt("result_code") == 0) {
			ArrayList l = (ArrayList) bundle.getSerializable("result_obj");
			// Any non-zero code keeps flag true, so a failed request leaves load-more available
			// for another try.
			flag = l.size() > 0;
			if (l.size() > 0)
				activity.runOnUiThread(new ListAppender(this, l));
		}
		bundle.getInt("result_code");
		activity.runOnUiThread(new FlagUpdater(this, flag));
		return false;
	}
}
