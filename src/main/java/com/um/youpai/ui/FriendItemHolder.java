/*
 * Caches a friend row's avatar, name and follow-button views, so FriendListAdapter can reuse an
 * inflated row without looking the views up again.
 */
package com.um.youpai.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.um.widget.ListItemImageView;

public class FriendItemHolder {
    final FriendListAdapter adapter;

    public FriendItemHolder(FriendListAdapter a) {
        adapter = a;
    }

    public ImageView avatarView;
    public TextView nameView;
    public ListItemImageView interestButton;
}
