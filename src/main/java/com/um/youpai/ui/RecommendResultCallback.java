/*
 * Moves a recommendation request result onto the activity's handler thread as a
 * RecommendResultHandler; if the handler is null the result is dropped. It always returns false.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

class RecommendResultCallback implements ResultCallback {

	final RecommendListActivity activity;

	RecommendResultCallback(RecommendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onResult(int requesId, Bundle bundle) {
		if (activity.handler != null) {
			activity.handler.post(new RecommendResultHandler(this, bundle));
		}
		return false;
	}
}
