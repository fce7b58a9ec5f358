/*
 * Callback for a material info request. On result_code 0 with a non-empty list, it posts
 * MaterialInfoUpdateTask to update the count labels on the UI thread. It always returns false.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

class MaterialInfoHandler implements ResultCallback {

	final MaterialUI ui;

	MaterialInfoHandler(MaterialUI ui) {
		this.ui = ui;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public boolean onResult(int occur, Bundle resultData) {
		if (resultData.getInt("result_code") == 0) {
			ArrayList resultList = (ArrayList) resultData
					.getSerializable("result_obj");
			if (resultList.size() > 0) {
				ui.runOnUiThread(new MaterialInfoUpdateTask(this, resultList));
			}
		}
		return false;
	}

}
