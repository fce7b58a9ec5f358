/*
 * Last step of the upload-then-record chain: whatever the record update returns, it shows the
 * result notification through the ShareRetryCallback's manager.
 */
package com.um.youpai.mgr;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

/**
 * 分享记录更新结束后显示结果
 */
class ShareFinishCallback implements ResultCallback {
	private final ShareRetryCallback parent;
	private final ArrayList<Integer> ids, failedIds, cancelIds;

	ShareFinishCallback(ShareRetryCallback str, ArrayList<Integer> ids, ArrayList<Integer> failedIds, ArrayList<Integer> cancelIds) {
		parent = str;
		this.ids = ids;
		this.failedIds = failedIds;
		this.cancelIds = cancelIds;
	}

	@Override
	public boolean onResult(int id, Bundle bundle) {
		parent.manager.showShareResult(ids, failedIds, cancelIds);
		return false;
	}
}
