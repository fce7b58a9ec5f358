/*
 * Records on the UI thread whether the newer-page request succeeded, treating code 0 as success
 * under the refresh_tother key.
 */
package com.um.youpai.ui;

import android.os.Bundle;

class TPhotoOtherRefreshRunnable implements Runnable {

	final TPhotoOtherResultListener owner;
	private final Bundle result;
	
	TPhotoOtherRefreshRunnable(TPhotoOtherResultListener owner, Bundle result) {
		this.owner = owner;
		this.result = result;
	}
	
	@Override
	public void run() {
		owner.activity.listView.setRefreshResult(result.getInt("result_code") == 0, "refresh_tother");
	}
}
