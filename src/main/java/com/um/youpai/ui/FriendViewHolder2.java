/*
 * Caches the views of one friend row, so FriendsAdapter.getView finds them once per inflated row
 * and reuses them through the row's tag.
 */
package com.um.youpai.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.um.widget.ListItemImageView;

public class FriendViewHolder2 {
	public ListItemImageView addButton;
	public ImageView avatar;
	public TextView name;
	final FriendsAdapter adapter;
	public TextView source;

	public FriendViewHolder2(FriendsAdapter friendsAdapter) {
		this.adapter = friendsAdapter;
	}
}
