/*
 * Handles the locally loaded first page for the current filter type. A non-empty list is shown at
 * once and load-more is enabled; otherwise a SourceListRequest for the same type is sent, and
 * MaterialPageResultHandler handles the server reply.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.dao.Response;
import com.um.youpai.dao.ResponseCallback;
import com.um.youpai.net.RequestManager;
import com.um.youpai.request.SourceListRequest;

import java.util.ArrayList;

class MaterialPageLoadCallback implements ResponseCallback {

	final MaterialUI ui;

	MaterialPageLoadCallback(MaterialUI ui) {
		this.ui = ui;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public boolean onResponse(int occur, Response resp) {
		ArrayList materialList = (ArrayList) resp.backObj;
		if (materialList.size() > 0) {
			// The loading indicator is hidden only when items arrived, so it stays visible while
			// the server request runs.
			ui.progressParent.setVisibility(View.GONE);
			ui.materials.addAll(ui.materials.size(), materialList);
			ui.adapter.notifyDataSetChanged();
			ui.materialGrid.setLoadMoreEnabled(true);
		} else {
			// Nothing cached locally: request the list from the server
			SourceListRequest req = new SourceListRequest(ui.currentFilter.type, ui.pageCount, Integer.MAX_VALUE,
					0, ui.sessionId, new MaterialPageResultHandler(
							this));
			RequestManager.getInstance().enqueue(req);
		}
		return true;
	}
}
