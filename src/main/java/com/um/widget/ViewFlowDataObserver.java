/*
 * On a data change, finds the adapter position whose item equals the child shown now, stores it as
 * currentAdapterIndex, and then reloads the flow's views.
 */
package com.um.widget;

import android.database.DataSetObserver;
import android.view.View;

class ViewFlowDataObserver extends DataSetObserver {

	final ViewFlow flow;

	ViewFlowDataObserver(final ViewFlow flow) {
		this.flow = flow;

	}

	@Override
	public void onChanged() {

		final View currentView = flow.getChildAt(flow.currentBufferIndex);
		if (currentView != null) {
			// If there is no child or no item matches, the previous index is kept.
			for (int i = 0; i < flow.adapter.getCount(); i++) {
				if (currentView.equals(flow.adapter.getItem(i))) {
					flow.currentAdapterIndex = i;
					break;
				}
			}
		}

		flow.reloadViews();
	}

	@Override
	public void onInvalidated() {
	}
}
