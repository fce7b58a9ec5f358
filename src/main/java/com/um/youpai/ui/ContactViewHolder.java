/*
 * Caches the icon, header letter, name and check box views of one contact row, stored as the row's
 * tag so FriendListAdapter2 can rebind recycled rows.
 */
package com.um.youpai.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ContactViewHolder {
	
	final FriendListAdapter2 adapter;
	
	public ContactViewHolder(FriendListAdapter2 adapter) {
		this.adapter = adapter;
	}
	
	public ImageView iconView;
	public TextView alphaView;
	public TextView nameView;
	public CheckBox checkBox;
}
