/*
 * UI-thread runnable that inserts a server page at the front of the list and hides the loading
 * indicator when the page is non-empty. It then ends the refresh and sets load-more from hasMore.
 */
package com.um.youpai.ui;

import android.view.View;

import java.util.ArrayList;

class MaterialPageUpdateTask implements Runnable {

	final MaterialPageResultHandler handler;
	@SuppressWarnings("rawtypes")
	private final ArrayList list;
	private final boolean hasMore;

	@SuppressWarnings("rawtypes")
	MaterialPageUpdateTask(MaterialPageResultHandler handler, ArrayList list,
			boolean hasMore) {
		this.handler = handler;
		this.list = list;
		this.hasMore = hasMore;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		if (list.size() > 0) {
			handler.loader.ui.progressParent.setVisibility(View.GONE);
			handler.loader.ui.materials.addAll(0, list);
			handler.loader.ui.adapter.notifyDataSetChanged();
		}
		// This runs even for an empty list, so the refresh indicator still stops.
		handler.loader.ui.materialGrid.setRefreshResult(true,
				"refresh_matrial");
		handler.loader.ui.materialGrid.setLoadMoreEnabled(hasMore);
	}

}
