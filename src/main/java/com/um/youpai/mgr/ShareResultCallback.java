/*
 * Handles the server's batch-share reply. On result code 0, each platform in result.valueMap is
 * sorted by its value into success (0), cancel (1) or failed (2); other values are only logged. If
 * any platform came back with 1, a MultiShareTask shares those on the client, with result.message
 * as picUrl; otherwise doShare runs at once. A non-zero result code reruns the whole list through
 * ShareDispatcher.
 */
package com.um.youpai.mgr;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;
import com.um.youpai.request.IdCountMapResult;
import com.um.youpai.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map.Entry;

// 服务端批量分享结果回调
class ShareResultCallback implements ResultCallback {
	final ShareManager manager;
	private final ArrayList<Integer> shareList;
	/**
	 * The request's bundle. onResult's parameter of the same name shadows it and carries only the
	 * response, hence this.bundle below.
	 */
	private final Bundle bundle;

	ShareResultCallback(ShareManager str, ArrayList<Integer> shareList, Bundle bundle) {
		manager = str;
		this.shareList = shareList;
		this.bundle = bundle;
	}

	@Override
	public boolean onResult(int id, Bundle bundle) {
		int code = bundle.getInt("result_code");
		if (code == 0) {
			IdCountMapResult result = (IdCountMapResult) bundle.getSerializable("result_obj");
			ArrayList<Integer> successIds = new ArrayList<Integer>();
			ArrayList<Integer> failedIds = new ArrayList<Integer>();
			ArrayList<Integer> cancelIds = new ArrayList<Integer>();
			Iterator<Entry<Integer, Integer>> iterator = result.valueMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<Integer, Integer> next = iterator.next();
				Integer key = next.getKey();
				Integer value = next.getValue();
				if (value == 0) {
					successIds.add(key);
				} else if (value == 1) {
					cancelIds.add(key);
				} else if (value == 2) {
					failedIds.add(key);
				}
				LogUtil.debug("open key=" + key, " value=" + value);
			}

			if (cancelIds.size() > 0) {
				// cancelIds becomes the MultiShareTask's pending list, so these are the ids it
				// shares from the client.
				MultiShareTask task = new MultiShareTask(manager, shareList, successIds, cancelIds, failedIds, this.bundle, result.message);
				task.execute();
				return false;
			}

			manager.doShare(shareList, successIds, cancelIds, failedIds, this.bundle);
			return false;
		} else {
			new ShareDispatcher(manager, this.shareList, this.bundle).execute();
			return false;
		}
	}
}
