/*
 * Runs on the UI thread after every server page result, ending the grid's refresh indicator and
 * re-enabling load-more.
 */
package com.um.youpai.ui;

import android.os.Bundle;

class MaterialErrorTask implements Runnable {

	final MaterialPageResultHandler handler;
	private final Bundle resultData;

	MaterialErrorTask(MaterialPageResultHandler handler, Bundle resultData) {
		this.handler = handler;
		this.resultData = resultData;
	}

	@Override
	public void run() {
		// A result_code of -2 also shows the network error.
		if (resultData.getInt("result_code") == -2) {
			handler.loader.ui.showNetworkError();
		}
		handler.loader.ui.materialGrid.setRefreshResult(true,
				"refresh_matrial");
		handler.loader.ui.materialGrid.setLoadMoreEnabled(true);
	}

}
