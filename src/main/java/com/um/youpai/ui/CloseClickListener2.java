/*
 * Closes the notification screen by finishing its activity when the attached view is clicked.
 */
package com.um.youpai.ui;

import android.view.View;

class CloseClickListener2 implements View.OnClickListener {
	final TNotificationUI owner;

	CloseClickListener2(final TNotificationUI owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		this.owner.finish();
	}
}
