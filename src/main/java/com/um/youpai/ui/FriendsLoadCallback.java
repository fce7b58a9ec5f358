/*
 * Turns a friends request result into UI work posted with runOnUiThread. position tells which list
 * the request was for. On result_code 0, a non-empty list goes to PrependFriendsRunnable and an
 * empty one to EmptyFriendsListRunnable.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import java.util.ArrayList;

import com.um.youpai.net.ResultCallback;

class FriendsLoadCallback implements ResultCallback {
	
	final RFriendsOtherUI ui;
	
	FriendsLoadCallback(RFriendsOtherUI friendsUi) {
		this.ui = friendsUi;
	}
	
	@Override
	public synchronized boolean onResult(int position, Bundle result) {
		if (result.getInt("result_code") == 0) {
			ArrayList localArrayList = (ArrayList) result.getSerializable("result_obj");
			if (localArrayList.size() > 0) {
				this.ui.runOnUiThread(new PrependFriendsRunnable(this, position, localArrayList));
			} else {
				this.ui.runOnUiThread(new EmptyFriendsListRunnable(this, position));
			}
		}
		// Posted for every result, including failures, and after the list update, so the refresh
		// indicator stops in every case.
		this.ui.runOnUiThread(new StopRefreshTask(this, position));
		return false;
	}
}
