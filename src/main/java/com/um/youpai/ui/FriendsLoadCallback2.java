/*
 * Receives stored friends after a refresh. A non-empty list is shown through FriendsLoadUpdater
 * and returns true; null or empty data makes the activity load the next page and returns false.
 */
package com.um.youpai.ui;

import java.util.ArrayList;

import com.um.youpai.dao.Response;
import com.um.youpai.dao.ResponseCallback;

class FriendsLoadCallback2 implements ResponseCallback {
	final FriendsListListener listener;

	FriendsLoadCallback2(FriendsListListener listListener) {
		this.listener = listListener;
	}

	@Override
	public boolean onResponse(int i, Response response) {
		if (response.backObj != null) {
			ArrayList arrayList = (ArrayList) response.backObj;
			if (arrayList.size() > 0) {
				this.listener.activity.runOnUiThread(new FriendsLoadUpdater(
						this, arrayList));
				return true;
			}
		}
		this.listener.activity.loadNextPage();
		return false;
	}
}
