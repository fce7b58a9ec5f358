/*
 * Handles the back button and the type tabs. Back finishes the activity. A tab whose tag differs
 * from the current type swaps the tab images, clears the list, switches currentFilter.type and
 * starts a refresh.
 */
package com.um.youpai.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.um.youpai.R;

class MaterialTabClickListener implements OnClickListener {

	final MaterialUI ui;

	MaterialTabClickListener(MaterialUI ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View view) {
		if (R.id.topBackBtn == view.getId()) {
			ui.finish();
			return;
		}
		int newType = (Integer) view.getTag();
		if (newType == ui.currentFilter.type)
			return;
		// setTabImages receives both the old and the new type, so it has to run before
		// currentFilter.type is overwritten.
		ui.setTabImages(ui.currentFilter.type, newType);
		ui.progressParent.setVisibility(View.GONE);
		ui.materials.clear();
		ui.adapter.notifyDataSetChanged();
		ui.currentFilter.type = newType;
		ui.loadTypeNames();
		// Shows the header and asks the refresh listener for the first page.
		ui.materialGrid.setRefreshing();
	}
}
