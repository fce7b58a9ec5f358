/*
 * Handles a server friend list. With result_code 0 and a non-empty list it replaces
 * OpenFriendDao's contents and posts FriendsListUpdater; any other result changes nothing.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.dao.OpenFriendDao;
import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

class FriendsResultCallback2 implements ResultCallback {
	final ROpenFriendsAddedUI activity;

	FriendsResultCallback2(ROpenFriendsAddedUI ui) {
		this.activity = ui;
	}

	@Override
	public boolean onResult(int i, Bundle bundle) {
		if (bundle.getInt("result_code") == 0) {
			ArrayList arrayList = (ArrayList) bundle.getSerializable("result_obj");
			if (arrayList.size() > 0) {
				OpenFriendDao openFriendDao = new OpenFriendDao();
				// The DAO is written on the callback's thread, before the UI update is posted.
				openFriendDao.clear();
				openFriendDao.replaceAll(arrayList);
				this.activity.handler.post(new FriendsListUpdater(this,
						arrayList));
			}
		}
		return true;
	}
}
