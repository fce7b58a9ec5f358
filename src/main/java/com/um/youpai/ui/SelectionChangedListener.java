/*
 * Keeps the arrange screen's checkedTags in step with check boxes whose tags hold Integer ids.
 */
package com.um.youpai.ui;

import android.widget.CompoundButton;

import java.util.Iterator;

class SelectionChangedListener implements CompoundButton.OnCheckedChangeListener {
	final TPhotoArrangeUI owner;

	SelectionChangedListener(final TPhotoArrangeUI owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
		// Unchecking removes only the first matching id and stops. Checking always appends, so
		// checking twice adds the id twice.
		if (!isChecked) {
			final Iterator it = this.owner.checkedTags.iterator();
			while (it.hasNext()) {
				final int value = (Integer) it.next();
				// Both sides are unboxed to int here, so the match is by number, not by Integer
				// identity.
				if (value == (Integer) button.getTag()) {
					it.remove();
					return;
				}
			}
		} else {
			this.owner.checkedTags.add((Integer) button.getTag());
		}
	}
}
