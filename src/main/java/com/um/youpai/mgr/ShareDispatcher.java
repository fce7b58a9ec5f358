/*
 * Shares from the client to each requested platform, used when server batching is not chosen or
 * the batch request failed. execute creates one library task per id other than 7, records task id
 * to platform in callbacks and submits them all together. ShareResponseHandler2 is given this
 * object as the callback for every task.
 */
package com.um.youpai.mgr;

import android.os.Bundle;
import android.text.TextUtils;

import com.open.share.api.ShareCallback;
import com.open.share.sina.SinaShareHelper;
import com.open.share.task.Task;
import com.open.share.task.TaskExecutor;
import com.open.share.tencent.TencentShareImpl;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 在客户端逐个平台执行分享
 */
public class ShareDispatcher {
	ArrayList<Integer> ids, pendingIds, successIds, failedIds;
	HashMap<Integer, Integer> callbacks;
	Bundle params;
	final ShareManager manager;
	ShareCallback responseHandler;
	boolean finished;

	public ShareDispatcher(final ShareManager manager, ArrayList<Integer> ids,
			Bundle params
	) {
		this.manager = manager;
		pendingIds = new ArrayList<Integer>();
		successIds = new ArrayList<Integer>();
		failedIds = new ArrayList<Integer>();
		callbacks = new HashMap<Integer, Integer>();
		finished = false;
		this.responseHandler = new ShareResponseHandler2(this);

		this.ids = ids;
		this.params = params;
	}

	public void execute() {
		// A list of only 7 skips task creation and goes straight to doShare; the three result
		// lists are still empty at this point.
		if (ids.size() == 1 && ids.get(0) == 7) {
			manager.doShare(ids, pendingIds, successIds, failedIds, params);
			return;
		}

		final ArrayList<Task> tasks = new ArrayList<Task>();
		Task task;
		for (int i = 0; i < ids.size(); i++) {
			int type = ids.get(i);
			task = null;
			if (type == 7) {
				// 7 不在此处分享
			} else {
				// 有图片时新浪(1)和腾讯(2)走平台原生分享
				if (!TextUtils.isEmpty(params.getString("bundle_key_picurl"))) {
					if (type == 1) {
						task = new SinaShareHelper().createShareTask(params, responseHandler);
					} else if (type == 2) {
						task = new TencentShareImpl().createShareTask(params, responseHandler);
					}
				}

				if (task == null)
					task = com.open.share.ShareManager.getInstance().createShareTask(type, params, responseHandler);
				callbacks.put(task.getTaskId(), type);
				tasks.add(task);
			}
		}

		TaskExecutor.getInstance().submitAll(tasks);

	}

}
