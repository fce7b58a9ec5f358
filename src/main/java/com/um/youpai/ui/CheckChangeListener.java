/*
 * Keeps FriendListAdapter2.checkedTags in step with each row's check box, keyed by the box's tag
 * (a contact display name); a name already present is not added twice, and unchecking removes it.
 */
package com.um.youpai.ui;

import android.widget.CompoundButton;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	
	final FriendListAdapter2 adapter;
	
	CheckChangeListener(FriendListAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (checked) {
			if(!adapter.checkedTags.contains(button.getTag())) {
				adapter.checkedTags.add((String)button.getTag());
			}
		} else {
			adapter.checkedTags.remove(button.getTag());
		}
	}
}
