/*
 * Receives the follow request's outcome and passes it, with the FriendItem it targets, to
 * AddFriendResultUpdater on the activity's handler instead of touching the item or the list here.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.FriendItem;

class AddFriendResultCallback implements ResultCallback {
	private final FriendItem friend;
	final AddFriendClickListener clickListener;

	AddFriendResultCallback(AddFriendClickListener addFriendClickListener, FriendItem friendItem) {
		this.clickListener = addFriendClickListener;
		this.friend = friendItem;
	}

	@Override
	public boolean onResult(int i, Bundle bundle) {
		this.clickListener.adapter.activity.handler
				.post(new AddFriendResultUpdater(this, bundle, this.friend));
		return false;
	}
}
