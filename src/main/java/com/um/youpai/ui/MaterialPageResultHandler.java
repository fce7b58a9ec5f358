/*
 * Callback for the server page request sent by MaterialPageLoadCallback. On result_code 0 it posts
 * the page with a hasMore flag, and it always posts MaterialErrorTask to end the refresh.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

class MaterialPageResultHandler implements ResultCallback {

	final MaterialPageLoadCallback loader;

	MaterialPageResultHandler(MaterialPageLoadCallback loader) {
		this.loader = loader;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public boolean onResult(int occur, Bundle resultData) {
		if (resultData.getInt("result_code") == 0) {
			ArrayList resultList = (ArrayList) resultData
					.getSerializable("result_obj");
			// A full page means more may follow: with pageCount 20, 20 items give true and 19 give
			// false.
			boolean hasMore = resultList.size() >= loader.ui.pageCount;
			loader.ui.runOnUiThread(new MaterialPageUpdateTask(this, resultList,
					hasMore));
		}
		loader.ui.runOnUiThread(new MaterialErrorTask(this, resultData));
		return false;
	}

}
