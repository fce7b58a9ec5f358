/*
 * Redraws the TitleViewFlow whenever observed data changes; invalidation of the data is ignored.
 */
package com.um.widget;

import android.database.DataSetObserver;

class TitleFlowObserver extends DataSetObserver {

	final TitleViewFlow flow;

	TitleFlowObserver(final TitleViewFlow flow) {
		this.flow = flow;
	}

	@Override
	public void onChanged() {
		flow.invalidate();
	}

	@Override
	public void onInvalidated() {
	}
}
