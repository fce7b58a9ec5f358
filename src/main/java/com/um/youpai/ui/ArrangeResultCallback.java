/*
 * Handles an arrange-screen list response. Non-empty results are persisted through TimeLineDao,
 * and both success and failure are handed to UI-thread runnables.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

class ArrangeResultCallback implements ResultCallback {
	final TPhotoArrangeUI owner;

	ArrangeResultCallback(final TPhotoArrangeUI owner) {
		this.owner = owner;
	}

	@Override
	public boolean onResult(final int reqId, final Bundle bundle) {
		boolean ret = true;
		final int errorCode = bundle.getInt("result_code");

		if (errorCode == 0) {
			final ArrayList items = (ArrayList) bundle.getSerializable("result_obj");
			// hasItems is worked out here so that the runnable can turn load-more off for an empty
			// page.
			final boolean hasItems = items.size() > 0;

			if (items.size() > 0) {
				final TimeLineDao dao = new TimeLineDao();
				dao.insertOrReplaceAll("t_p", items);
			}
			this.owner.runOnUiThread(new ApplyArrangeResultsRunnable(this, items, bundle, hasItems));
		} else {
			// On a nonzero result_code, onResult returns false, but ArrangeFailureRunnable still
			// closes the refresh.
			ret = false;
			bundle.getInt("result_code");
			this.owner.runOnUiThread(new ArrangeFailureRunnable(this, bundle));
		}

		return ret;
	}
}
