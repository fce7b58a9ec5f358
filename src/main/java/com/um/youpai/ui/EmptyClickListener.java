/*
 * Click listener tied to a DynamicAdapter whose onClick body is empty, so clicks on views using it
 * trigger no action.
 */
package com.um.youpai.ui;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
	final DynamicAdapter owner;

	EmptyClickListener(final DynamicAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
	}
}
