/*
 * Maps the grid's refresh and load-more gestures onto MaterialUI loads, falling back to the first
 * page whenever the material list is empty.
 */
package com.um.youpai.ui;

import com.um.widget.OnRefreshListener;

class MaterialRefreshListener implements OnRefreshListener {

	final MaterialUI ui;

	MaterialRefreshListener(MaterialUI ui) {
		this.ui = ui;
	}

	@Override
	public void onRefresh() {
		ui.loadFirstPage();
	}

	@Override
	public void onRefreshNewer() {
		if (ui.materials.size() > 0) {
			ui.loadNewerMaterials();
		} else {
			ui.loadFirstPage();
		}

	}

	@Override
	public void onLoadMore() {
		if (ui.materials.size() > 0) {
			ui.loadNextPage();
		} else {
			ui.loadFirstPage();
		}

	}
}
