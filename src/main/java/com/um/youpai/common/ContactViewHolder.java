/*
 * Holds one contact row's views so that getView can reach them through the row's tag without
 * looking them up again.
 */
package com.um.youpai.common;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ContactViewHolder {
    public TextView alphaView;
    public CheckBox checkBox;
    final ContactListAdapter adapter;
    public TextView nameView;
    public TextView numberView;
    public ImageView photoView;

    public ContactViewHolder(ContactListAdapter contactListAdapter) {
        this.adapter = contactListAdapter;
    }
}
