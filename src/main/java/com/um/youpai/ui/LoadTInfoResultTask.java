/*
 * Closes out a detail-info request for TDetailUI; result_code 0 skips the toast, so on success it
 * only dismisses the dialog.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.R;

/**
 * Reports a failed load with a fallback message, then dismisses waitingDialog.
 */
class LoadTInfoResultTask implements Runnable {

	private final Bundle result;
	final TDetailCallback owner;

	LoadTInfoResultTask(TDetailCallback owner, Bundle result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void run() {
		int code = result.getInt("result_code");
		if (code != 0) {
			String msg = result.getString("result_msg");
			msg = (TextUtils.isEmpty(msg)) ? owner.detailUi.getString(R.string.t_detail_getTinfo_failed) : msg;
			owner.detailUi.showToast(msg, false);
		}
		// The dialog is dismissed on both paths, after any toast.
		owner.detailUi.waitingDialog.dismiss();
	}

}
