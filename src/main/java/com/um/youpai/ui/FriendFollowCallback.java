package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.FriendItem;

/**
 * Passes the follow result to the UI thread. It always returns true.
 */
class FriendFollowCallback implements ResultCallback {
	final FriendFollowClickListener callback;
	private final FriendItem friend;

	FriendFollowCallback(FriendFollowClickListener callback, FriendItem friend) {
		this.callback = callback;
		this.friend = friend;
	}

	@Override
	public boolean onResult(int requestCode, Bundle data) {
		int resultCode = data.getInt("result_code");
		if (resultCode == 0) {
			// The new relation defaults to NONE when the result has none.
			int newType = data.getInt("result_obj", FriendItem.RELATION_NONE);
			// Here success means the new relation is FOLLOWER or NONE. removed
			// means FOLLOWING or MUTUAL. The two never overlap.
			boolean success = newType == FriendItem.RELATION_FOLLOWER
					|| newType == FriendItem.RELATION_NONE;
			boolean removed = newType == FriendItem.RELATION_FOLLOWING || newType == FriendItem.RELATION_MUTUAL;

			callback.adapter.activity.runOnUiThread(new FriendFollowUpdateTask(this,
					success, friend, newType, removed));
		} else {
			// The whole Bundle is passed on so the task can read "result_msg".
			callback.adapter.activity.runOnUiThread(new FriendFollowFailedTask(this, data));
		}
		return true;
	}

}
