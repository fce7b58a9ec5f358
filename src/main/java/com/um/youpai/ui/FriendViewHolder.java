/*
 * Caches one friend row's avatar, name and action views, so FollowListAdapter.getView can rebind a
 * recycled row without repeating findViewById.
 */
package com.um.youpai.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.um.widget.ListItemImageView;

public class FriendViewHolder {
	final FollowListAdapter adapter;

	public FriendViewHolder(FollowListAdapter adapter) {
        this.adapter = adapter;
    }
	public ImageView avatarView; //头像
	public TextView nameView;    //用户昵称
	public ListItemImageView actionButton;   //关注或删除
}
