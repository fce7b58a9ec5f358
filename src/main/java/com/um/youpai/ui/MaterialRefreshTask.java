/*
 * UI-thread runnable that ends the grid's refresh, reporting success only when result_code is 0.
 */
package com.um.youpai.ui;

import android.os.Bundle;

class MaterialRefreshTask implements Runnable {

	final MaterialLoadHandler handler;
	private final Bundle resultData;

	MaterialRefreshTask(MaterialLoadHandler handler, Bundle resultData) {
		this.handler = handler;
		this.resultData = resultData;
	}

	@Override
	public void run() {
		handler.ui.materialGrid.setRefreshResult(
				resultData.getInt("result_code") == 0, "refresh_matrial");
	}

}
