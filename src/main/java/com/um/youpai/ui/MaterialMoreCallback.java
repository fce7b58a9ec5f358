/*
 * Response callback for loading more materials. A non-empty list is appended at the end and
 * load-more is re-enabled; an empty list calls ui.loadMoreMaterials instead.
 */
package com.um.youpai.ui;

import com.um.youpai.dao.Response;
import com.um.youpai.dao.ResponseCallback;

import java.util.ArrayList;

class MaterialMoreCallback implements ResponseCallback {

	final MaterialUI ui;

	MaterialMoreCallback(MaterialUI ui) {
		this.ui = ui;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public boolean onResponse(int occur, Response resp) {
		ArrayList materialList = (ArrayList) resp.backObj;
		if (materialList.size() > 0) {
			ui.materials.addAll(ui.materials.size(), materialList);
			ui.adapter.notifyDataSetChanged();
			ui.materialGrid.setLoadMoreEnabled(true);
		} else {
			ui.loadMoreMaterials();
		}
		return true;
	}
}
