/*
 * Callback for a material list request whose items go at the front of the list. On result_code 0,
 * a non-empty list is posted to MaterialAppendTask. MaterialRefreshTask is always posted
 * afterwards to close the refresh with success or failure.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

class MaterialLoadHandler implements ResultCallback {

	final MaterialUI ui;

	MaterialLoadHandler(MaterialUI ui) {
		this.ui = ui;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public boolean onResult(int occur, Bundle resultData) {
		if (resultData.getInt("result_code") == 0) {
			ArrayList resultList = (ArrayList) resultData
					.getSerializable("result_obj");
			if (resultList.size() > 0) {
				ui.runOnUiThread(new MaterialAppendTask(this, resultList));
			}
		}
		resultData.getInt("result_code");
		ui.runOnUiThread(new MaterialRefreshTask(this, resultData));
		return false;
	}

}
