/*
 * Applies a follow or unfollow result on the UI thread. On code 0 it stores the new relation in
 * userInfo.columns and picks the follow button background from it. Otherwise it shows the server
 * message, or a default failure text when that message is empty.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.R;
import com.um.youpai.album.model.FriendItem;

class TPhotoOtherFollowRunnable implements Runnable {

	final TPhotoOtherStatusListener owner;
	private final Bundle result;
	
	TPhotoOtherFollowRunnable(TPhotoOtherStatusListener owner, Bundle result) {
		this.owner = owner;
		this.result = result;
	}
	
	@Override
	public void run() {
		int code = result.getInt("result_code");
		if (code == 0) {
			// A missing result_obj defaults to RELATION_NONE, which shows the follow background.
			int status = result.getInt("result_obj", FriendItem.RELATION_NONE);
			owner.activity.userInfo.columns = status;
			// Follower and none share the follow background; a value that matches none of the four
			// relation constants leaves the background unchanged.
			if (owner.activity.userInfo.columns == FriendItem.RELATION_FOLLOWER || owner.activity.userInfo.columns == FriendItem.RELATION_NONE) {
				owner.activity.attentButton.setBackgroundResource(R.drawable.selector_button_timeline_jiaguanzhu);
			} else if (owner.activity.userInfo.columns == FriendItem.RELATION_FOLLOWING) {
				owner.activity.attentButton.setBackgroundResource(R.drawable.selector_button_timeline_cancelguanzhu1);
			} else if (owner.activity.userInfo.columns == FriendItem.RELATION_MUTUAL) {
				owner.activity.attentButton.setBackgroundResource(R.drawable.selector_button_timeline_cancelguanzhu2);
			}
		} else {
			String msg = result.getString("result_msg");
			if (TextUtils.isEmpty(msg)) {
				msg = owner.activity.getString(R.string.addFriend_handleFailed);
			}
			owner.activity.showToast(msg, false);
		}
	}
}
