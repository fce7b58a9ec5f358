/*
 * Adapter for a checkable contact list of NameIndexEntry items grouped by sortKey. getView rebinds
 * a recycled row through its ContactViewHolder and shows the group header on the first entry of
 * each group. It also starts an asynchronous icon load whose result is matched back by the icon's
 * tag, and restores the check box from checkedTags. The shared CheckChangeListener updates
 * checkedTags as boxes change, and getCheckedTags hands out that live list.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.youpai.R;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.album.model.NameIndexEntry;
import com.um.youpai.util.PathConfig;

import java.util.ArrayList;

public class FriendListAdapter2 extends BaseAdapter {
	
	final BaseActivity owner;
	
	private LayoutInflater inflater;
	private ArrayList items; 

	/**
	 * Display names of checked contacts, in the order they were checked; rebinding a row reads it
	 * to restore the box.
	 */
	ArrayList checkedTags = new ArrayList();
	
	CompoundButton.OnCheckedChangeListener checkListener = new CheckChangeListener(this);
	
	public ArrayList getCheckedTags() {
		return checkedTags;
	}

	public FriendListAdapter2(BaseActivity context, Context c, ArrayList items) {
		owner = context;
		inflater = LayoutInflater.from(c);
		this.items = items;
	}

	/**
	 * The distinct sort keys, in list order.
	 */
	public Object[] getSections() {
		// Recomputed on every call by a linear scan; with sortKeys A, A, B, C, C the result is [A,
		// B, C].
		ArrayList sections = new ArrayList();
		for (Object item : items) {
			String key = ((NameIndexEntry) item).sortKey;
			if (!sections.contains(key))
				sections.add(key);
		}
		return sections.toArray();
	}

	/**
	 * Position of the first entry of that section, or -1 when there is none.
	 */
	public int getPositionForSection(int section) {
		// With keys A, A, B, section 1 is B and the loop returns position 2; section 3 or -1
		// returns -1.
		Object[] sections = getSections();
		if (section < 0 || section >= sections.length)
			return -1;
		for (int i = 0; i < items.size(); i++) {
			if (sections[section].equals(((NameIndexEntry) items.get(i)).sortKey))
				return i;
		}
		return -1;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ContactViewHolder holder = null;
		
		if(null == convertView) {
			view = inflater.inflate(R.layout.contactlist_item, null);
			holder = new ContactViewHolder(this);
			holder.alphaView = (TextView) view.findViewById(R.id.ContactList_item_alpha);
			holder.nameView = (TextView) view.findViewById(R.id.ContactList_item_name);
			holder.iconView = (ImageView) view.findViewById(R.id.ContactList_item_imageview);
			holder.checkBox = (CheckBox) view.findViewById(R.id.ContactList_item_checkbox);
			view.findViewById(R.id.ContactList_item_number).setVisibility(View.GONE);
			holder.checkBox.setOnCheckedChangeListener(checkListener);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ContactViewHolder) view.getTag();
		}
		
		NameIndexEntry entry = (NameIndexEntry)items.get(position);
		holder.nameView.setText(entry.pinyin);
		
		// show the section header only on the first entry of each group
		String alpha = entry.sortKey;
		// The first row has no predecessor, so preAlpha is null and its header always shows; keys
		// A, A, B show headers at rows 0 and 2.
		String preAlpha = (position-1) >= 0 ? ((NameIndexEntry)items.get(position-1)).sortKey : null;
		
		if(!alpha.equals(preAlpha)) {
			holder.alphaView.setVisibility(View.VISIBLE);
			holder.alphaView.setText(alpha);
		} else {
			holder.alphaView.setVisibility(View.GONE);
		}
		
		final ImageView imgView = holder.iconView;
		// Cleared first so a recycled row never shows the previous contact's icon while the new
		// one loads.
		imgView.setImageDrawable(null);
		if(!TextUtils.isEmpty(entry.initial)) {
			holder.iconView.setTag(entry.initial);
			Bundle params = new Bundle();
			params.putString("reqUrl", entry.initial);
			params.putString("savaDir", PathConfig.contactImageDir);
			params.putParcelable("defaultImg", null);
			
			ImageLoader.getInstance().load(params, new ContactImageCallback(this, imgView));
		} else {
			// An empty tag makes a load still pending for the row's previous contact fail the URL
			// match and be dropped.
			holder.iconView.setTag("");
		}
		
		// The tag must be set before setChecked, because setChecked fires CheckChangeListener,
		// which reads this tag; in the other order the previous contact's name would be added or
		// removed.
		holder.checkBox.setTag(entry.displayName);
		if(checkedTags.contains(entry.displayName)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		
		return view;
	}
}
