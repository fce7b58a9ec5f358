/*
 * Shows a toast on the UI thread after a follow request fails. It uses the result_msg from the
 * result bundle, or the addFriend_handleFailed string when that message is null or empty.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.R;

class FriendFollowFailedTask implements Runnable {
	final FriendFollowCallback callback;
	private final Bundle bundle;

	FriendFollowFailedTask(FriendFollowCallback callback, Bundle bundle) {
		this.callback = callback;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		String errMsg = bundle.getString("result_msg");
		callback.callback.adapter.activity.showToast(
				TextUtils.isEmpty(errMsg) ? callback.callback.adapter.activity
						.getString(R.string.addFriend_handleFailed) : errMsg,
				false);
	}

}
