package com.um.youpai.ui;

import com.um.widget.OnRefreshListener;

/**
 * First load, pull-down (newer materials) and end of grid (older ones); with nothing shown yet
 * each of them loads the first page.
 */
class MaterialScrollListener implements OnRefreshListener {
	final MaterialDownActivity activity;

	MaterialScrollListener(MaterialDownActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.loadFirstPage();
	}

	@Override
	public void onRefreshNewer() {
		if (activity.materialItems.size() > 0)
			activity.requestMaterialList();
		else
			activity.loadFirstPage();
	}

	@Override
	public void onLoadMore() {
		if (activity.materialItems.size() > 0)
			activity.loadMoreMaterials();
		else
			activity.loadFirstPage();
	}
}
