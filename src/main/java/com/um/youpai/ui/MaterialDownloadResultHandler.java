/*
 * Callback for the source download request sent by MaterialDownloadClickListener; it carries the
 * clicked item's id and button.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;

import com.um.youpai.net.ResultCallback;
import com.um.youpai.request.DownloadResult;

class MaterialDownloadResultHandler implements ResultCallback {

	final MaterialDownloadClickListener clickListener;
	private final int itemId;
	private final View view;

	MaterialDownloadResultHandler(
			MaterialDownloadClickListener clickListener, int itemId,
			View view) {
		this.clickListener = clickListener;
		this.itemId = itemId;
		this.view = view;
	}

	@Override
	public boolean onResult(int resultCode, Bundle bundle) {
		// Only result_code 0 with a successful DownloadResult posts the finish task and returns
		// true; every other case returns false and leaves the row unchanged.
		if (bundle.getInt("result_code") == 0) {
			DownloadResult result = (DownloadResult) bundle
					.getSerializable("result_obj");
			if (result.isSuccess()) {
				clickListener.adapter.activity.runOnUiThread(
						new MaterialDownloadFinishTask(this, this.itemId,
								result, view));
				return true;
			}
		}
		return false;
	}
}
