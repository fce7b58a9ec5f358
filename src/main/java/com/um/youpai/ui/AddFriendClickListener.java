/*
 * Handles taps on a friend row's add/remove button. It reads the row's FriendItem from the button
 * tag and queues a follow request, whose result comes back through AddFriendResultCallback.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.App;
import com.um.youpai.net.RequestManager;
import com.um.youpai.album.model.FriendItem;
import com.um.youpai.request.FollowActionRequest;

class AddFriendClickListener implements View.OnClickListener {
	final FriendsAdapter adapter;

	AddFriendClickListener(FriendsAdapter friendsAdapter) {
		this.adapter = friendsAdapter;
	}

	@Override
	public void onClick(View view) {
		// 2 removes an existing relation, 1 adds one
		int i = 1;
		FriendItem friendItem = (FriendItem) view.getTag();
		// A button without a FriendItem tag is ignored.
		if (friendItem != null) {
			if (friendItem.relation == FriendItem.RELATION_FOLLOWING
					|| friendItem.relation == FriendItem.RELATION_MUTUAL) {
				i = 2;
			}
			// Integer.valueOf parses umId, so a non-numeric id throws before anything is queued.
			RequestManager.getInstance().enqueue(
					new FollowActionRequest(App.getInstance().getAccount()
							.getUmId(), friendItem.umId, i, Integer
							.valueOf(friendItem.umId),
							new AddFriendResultCallback(this, friendItem)));
		}
	}
}
