/*
 * Callback for a next-page request. On result_code 0, a non-empty list is appended by
 * MaterialListAppendTask, and MaterialFinishTask always follows to set load-more.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

class MaterialResultHandler implements ResultCallback {

	final MaterialUI ui;

	MaterialResultHandler(MaterialUI ui) {
		this.ui = ui;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public boolean onResult(int occur, Bundle resultData) {
		// On a failed request hasMore stays true, leaving load-more enabled. It turns false when
		// fewer than pageCount items came back, such as 12 of 20.
		boolean hasMore = true;
		if (resultData.getInt("result_code") == 0) {
			ArrayList resultList = (ArrayList) resultData
					.getSerializable("result_obj");
			if (resultList.size() < ui.pageCount) {
				hasMore = false;
			}
			if (resultList.size() > 0) {
				ui.runOnUiThread(new MaterialListAppendTask(this, resultList));
			}
		}
		resultData.getInt("result_code");
		ui.runOnUiThread(new MaterialFinishTask(this, hasMore));
		return false;
	}
}
