/*
 * Mirrors check-box state into the activity's checkedTags using each button's Integer tag. A check
 * adds the tag; an uncheck walks the collection with an iterator, removes the first element equal
 * to the tag, then stops.
 */
package com.um.youpai.ui;

import android.widget.CompoundButton;

import java.util.Iterator;

class AlbumCheckChangeListener
		implements android.widget.CompoundButton.OnCheckedChangeListener {

	AlbumCheckChangeListener(TimeLineArrangeActivity activity) {
		
		arrangeActivity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked) {
			arrangeActivity.checkedTags.add((Integer) buttonView.getTag());
		} else {
			Iterator iterator = arrangeActivity.checkedTags.iterator();
			while (iterator.hasNext()) {
				if(iterator.next().equals(buttonView.getTag())) {
					iterator.remove();
					break;
				}
			}
		}
	}

	final TimeLineArrangeActivity arrangeActivity;
}
