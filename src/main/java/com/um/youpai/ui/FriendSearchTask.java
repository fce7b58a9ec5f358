/*
 * Receives the platform's friends reply. The JSON is parsed on the calling thread, by
 * parseSinaUsers when openType is 1 and by parseTencentUsers otherwise. The parsed list then goes
 * to the UI thread through ListRefreshTask.
 */
package com.um.youpai.ui;

import com.open.share.api.ShareCallback;
import com.um.youpai.R;

/**
 * The platform answers with its friends as JSON text; anything else is a failed request.
 */
class FriendSearchTask implements ShareCallback {
	final ROpenFriendActivity activity;

	FriendSearchTask(ROpenFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onResult(int taskId, Object result) {
		if (result instanceof String) {
			String json = (String) result;
			activity.handler.post(new ListRefreshTask(this,
					activity.openType == 1 ? activity.parseSinaUsers(json) : activity.parseTencentUsers(json)));
		} else {
			// Any result that is not a String, null included, ends the pull refresh and shows the
			// failure toast.
			activity.handler.post(new Runnable() {
				@Override
				public void run() {
					activity.contactListView.onRefreshComplete();
					activity.showToast(activity.getString(R.string.getfail), true);
				}
			});
		}
		return true;
	}
}
