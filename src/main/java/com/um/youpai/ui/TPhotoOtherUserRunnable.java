/*
 * Fills the profile header on the UI thread from fetched DisplaySettings. It replaces the
 * activity's userInfo, sets the name and counts, shows and styles the follow button, then starts
 * the avatar load. Later handlers read the userInfo stored here.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.um.youpai.R;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.album.model.DisplaySettings;
import com.um.youpai.album.model.FriendItem;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.StringUtils;

class TPhotoOtherUserRunnable implements Runnable {

	final TPhotoOtherUserListener owner;
	private final DisplaySettings user;
	
	TPhotoOtherUserRunnable(TPhotoOtherUserListener owner, DisplaySettings user) {
		this.owner = owner;
		this.user = user;
	}
	
	@Override
	public void run() {
		// This assignment comes first because every line below reads the profile back from the
		// activity.
		owner.activity.userInfo = user;
		// sortName is shown when it is non-empty; otherwise wallpaper is shown.
		owner.activity.nickNameView.setText(TextUtils.isEmpty(owner.activity.userInfo.sortName) ? owner.activity.userInfo.wallpaper : owner.activity.userInfo.sortName);
		owner.activity.idolCountView.setText(StringUtils.formatCount(owner.activity.userInfo.sortMode));
		owner.activity.fansCountView.setText(StringUtils.formatCount(owner.activity.userInfo.viewMode));
		// The follow button becomes visible and enabled only once a profile has arrived.
		owner.activity.attentButton.setVisibility(View.VISIBLE);
		owner.activity.attentButton.setEnabled(true);
		// This is the same relation-to-background mapping as in TPhotoOtherFollowRunnable, so keep
		// the two in step when changing either one.
		if (owner.activity.userInfo.columns == FriendItem.RELATION_FOLLOWER
				|| owner.activity.userInfo.columns == FriendItem.RELATION_NONE) {
			owner.activity.attentButton.setBackgroundResource(R.drawable.selector_button_timeline_jiaguanzhu);
		} else if (owner.activity.userInfo.columns == FriendItem.RELATION_FOLLOWING) {
			owner.activity.attentButton.setBackgroundResource(R.drawable.selector_button_timeline_cancelguanzhu1);
		} else if (owner.activity.userInfo.columns == FriendItem.RELATION_MUTUAL) {
			owner.activity.attentButton.setBackgroundResource(R.drawable.selector_button_timeline_cancelguanzhu2);
		}
		
		Bundle params = new Bundle();
		// sortOrder is passed as the image request URL, and the image is saved under the avatar
		// directory with no default image.
		params.putString("reqUrl", owner.activity.userInfo.sortOrder);
		params.putString("savaDir", PathConfig.avatarDir);
		params.putParcelable("defaultImg", null);
		ImageLoader.getInstance().load(params, new TPhotoOtherUserAvatarListener(this));
	}
}
