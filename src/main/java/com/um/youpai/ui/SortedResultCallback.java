/*
 * Handles a notification response whose items are merged and re-sorted. On result_code 0 it posts
 * the result_obj list, which ApplySortedResultsRunnable accepts even when null. Otherwise it posts
 * SortedFailureRunnable and returns false.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

class SortedResultCallback implements ResultCallback {
	final TNotificationUI owner;

	SortedResultCallback(final TNotificationUI owner) {
		this.owner = owner;
	}

	@Override
	public boolean onResult(final int reqId, final Bundle bundle) {
		boolean ret = true;
		final int errorCode = bundle.getInt("result_code");

		if (errorCode == 0) {
			final ArrayList items = (ArrayList) bundle.getSerializable("result_obj");
			this.owner.runOnUiThread(new ApplySortedResultsRunnable(this, items, bundle));
		} else {
			ret = false;
			this.owner.runOnUiThread(new SortedFailureRunnable(this, bundle));
		}

		return ret;
	}
}
