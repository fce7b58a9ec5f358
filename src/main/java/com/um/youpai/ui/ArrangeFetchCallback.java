/*
 * Handles a fetched page for the arrange screen. On result_code 0 with a non-empty result_obj
 * list, it saves the items through TimeLineDao under "t_p" and posts them for appending on the UI
 * thread.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

class ArrangeFetchCallback implements ResultCallback {
	final TPhotoArrangeUI owner;

	ArrangeFetchCallback(final TPhotoArrangeUI owner) {
		this.owner = owner;
	}

	@Override
	public boolean onResult(final int reqId, final Bundle bundle) {
		boolean result = true;
		final int errorCode = bundle.getInt("result_code");

		if (errorCode == 0) {
			final ArrayList items = (ArrayList) bundle.getSerializable("result_obj");

			if (items.size() > 0) {
				final TimeLineDao dao = new TimeLineDao();
				dao.insertOrReplaceAll("t_p", items);
				result = true;
				this.owner.runOnUiThread(new AppendArrangeItemsRunnable(this, items));
			} else {
				result = false;
			}
		}
		bundle.getInt("result_code");

		// A ToggleTask is posted for every response. result is false only for a successful but
		// empty page and stays true on a nonzero code.
		this.owner.runOnUiThread(new ToggleTask(this, result));
		return false;
	}
}
