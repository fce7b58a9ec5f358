package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;

/**
 * Back button and the three type tabs (tag = type id): a new tab empties the grid and loads its
 * type.
 */
class MaterialTypeClickListener implements View.OnClickListener {
	final MaterialDownActivity activity;

	MaterialTypeClickListener(MaterialDownActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.topBackBtn) {
			activity.finish();
			return;
		}
		int newType = (Integer) view.getTag();
		if (newType == activity.currentMaterial.type)
			return;
		activity.refreshTypeImages(activity.currentMaterial.type, newType);
		activity.progressLayout.setVisibility(View.GONE);
		activity.materialItems.clear();
		activity.adapter.notifyDataSetChanged();
		activity.currentMaterial.type = newType;
		activity.loadSelectedType();
	}
}
