/*
 * Handles a notification fetch response and forwards it to a UI-thread runnable for success or
 * failure. onResult returns false on a nonzero result_code.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

class NotificationResultCallback implements ResultCallback {
	final TNotificationUI owner;

	NotificationResultCallback(final TNotificationUI owner) {
		this.owner = owner;
	}

	@Override
	public boolean onResult(final int reqId, final Bundle bundle) {
		boolean ret = true;
		final int errorCode = bundle.getInt("result_code");

		if (errorCode == 0) {
			final ArrayList items = (ArrayList) bundle.getSerializable("result_obj");
			// A batch of 20 or more items keeps load-more on, e.g. 20 items gives true and 19
			// gives false.
			final boolean hasMore = items.size() >= 20;
			this.owner.runOnUiThread(new ApplyNotificationsRunnable(this, items, bundle, hasMore));
		} else {
			ret = false;
			this.owner.runOnUiThread(new NotificationFailureRunnable(this, bundle));
		}

		return ret;
	}
}
