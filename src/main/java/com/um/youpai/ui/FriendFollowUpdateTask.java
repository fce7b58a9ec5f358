/*
 * Applies a completed follow request to RFriendsUI's idols and fans lists on the UI thread.
 * FriendFollowCallback sets success for a new relation of FOLLOWER or NONE and sets removed for
 * FOLLOWING or MUTUAL, so at most one branch runs. actionType is the new relation written into the
 * affected FriendItem.
 */
package com.um.youpai.ui;

import com.um.youpai.album.model.FriendItem;

class FriendFollowUpdateTask implements Runnable {
	final FriendFollowCallback callback;
	private final boolean success;
	private final FriendItem friend;
	private final int actionType;
	private final boolean removed;

	FriendFollowUpdateTask(FriendFollowCallback callback, boolean success,
			FriendItem friend, int actionType, boolean removed) {
		this.callback = callback;
		this.success = success;
		this.friend = friend;
		this.actionType = actionType;
		this.removed = removed;
	}

	@Override
	public void run() {
		if (success) {
			// For a tabType 1 adapter, the friend is dropped from idols. The first fans entry with
			// the same umId, if any, takes the new relation.
			if (callback.callback.adapter.tabType == 1) {
				callback.callback.adapter.activity.idols.remove(friend);
				callback.callback.adapter.activity.idolsAdapter.notifyDataSetChanged();

				for (int i = 0; i < callback.callback.adapter.activity.fans.size(); i++) {
					if (((FriendItem) callback.callback.adapter.activity.fans.get(i)).umId
							.equals(friend.umId)) {

						((FriendItem) callback.callback.adapter.activity.fans.get(i)).relation = actionType;
						callback.callback.adapter.activity.fansAdapter.notifyDataSetChanged();
						break;
					}
				}
			} else if (callback.callback.adapter.tabType == 2) {
				// For a tabType 2 adapter, the row stays and shows the new relation. The first
				// idols entry with the same umId is removed, and the loop stops there.
				friend.relation = actionType;
				callback.callback.adapter.activity.fansAdapter.notifyDataSetChanged();

				for (int i = 0; i < callback.callback.adapter.activity.idols.size(); i++) {
					if (((FriendItem) callback.callback.adapter.activity.idols.get(i)).umId
							.equals(friend.umId)) {

						callback.callback.adapter.activity.idols
								.remove(callback.callback.adapter.activity.idols
										.get(i));
						callback.callback.adapter.activity.idolsAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		} else if (removed) {
			// Only this FriendItem's relation changes, and only the adapter for its own tab is
			// refreshed.
			friend.relation = actionType;
			if (callback.callback.adapter.tabType == 2) {
				callback.callback.adapter.activity.fansAdapter.notifyDataSetChanged();
			} else if (callback.callback.adapter.tabType == 1) {
				callback.callback.adapter.activity.idolsAdapter.notifyDataSetChanged();
			}
		}
	}

}
