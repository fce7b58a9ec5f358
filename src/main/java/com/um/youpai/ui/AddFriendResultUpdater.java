/*
 * Applies a follow result. On success it writes the new relation into the FriendItem and redraws
 * the list; otherwise it shows the server message or a fallback text.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.R;
import com.um.youpai.album.model.FriendItem;

class AddFriendResultUpdater implements Runnable {
	private final FriendItem friend;
	private final Bundle result;
	final AddFriendResultCallback callback;

	AddFriendResultUpdater(AddFriendResultCallback resultCallback, Bundle bundle,
			FriendItem friendItem) {
		this.callback = resultCallback;
		this.result = bundle;
		this.friend = friendItem;
	}

	@Override
	public void run() {
		if (this.result.getInt("result_code") == 0) {
			// A missing result_obj sets RELATION_NONE, and notifyDataSetChanged makes getView
			// redraw the button icon from the new relation.
			this.friend.relation = this.result.getInt("result_obj",
					FriendItem.RELATION_NONE);
			this.callback.clickListener.adapter.activity.adapter
					.notifyDataSetChanged();
			return;
		}
		String string = this.result.getString("result_msg");
		// A null or empty result_msg falls back to addFriend_handleFailed.
		this.callback.clickListener.adapter.activity.showToast(
				TextUtils.isEmpty(string) ? this.callback.clickListener.adapter.activity
						.getString(R.string.addFriend_handleFailed) : string,
				false);
	}
}
