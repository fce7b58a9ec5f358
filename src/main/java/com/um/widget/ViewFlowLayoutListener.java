/*
 * One-shot global layout listener. After a layout pass it removes flow.globalLayoutListener and
 * selects currentAdapterIndex.
 */
package com.um.widget;

import android.view.ViewTreeObserver;

class ViewFlowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final ViewFlow flow;

	ViewFlowLayoutListener(final ViewFlow flow) {
		this.flow = flow;
	}

	@Override
	public void onGlobalLayout() {
		flow.getViewTreeObserver().removeGlobalOnLayoutListener(flow.globalLayoutListener);
		flow.setSelection(flow.currentAdapterIndex);
	}
}
