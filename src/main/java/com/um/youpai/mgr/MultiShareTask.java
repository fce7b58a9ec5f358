/*
 * Re-shares, one platform at a time on the client, the ids that a server batch share returned with
 * code 1, then hands all lists to ShareManager.doShare. The constructor reorders pendingIds,
 * execute submits one library task per id, and ShareResponseHandler moves each id between the
 * shared lists as its task reports. When callbacks is empty, ShareResponseHandler calls doShare.
 */
package com.um.youpai.mgr;

import android.os.Bundle;
import android.text.TextUtils;

import com.open.share.api.ShareCallback;
import com.open.share.task.Task;
import com.open.share.task.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 对服务端未完成的分享项在客户端逐个分享
 */
class MultiShareTask {
	/**
	 * Maps each submitted task id to its platform id. ShareResponseHandler removes an entry per
	 * result and treats an empty map as all tasks done.
	 */
	HashMap<Integer, Integer> callbacks;
	ArrayList<Integer> ids;
	ArrayList<Integer> successIds;
	ArrayList<Integer> pendingIds;
	ArrayList<Integer> failedIds;
	Bundle params;
	String picUrl;
	private ShareCallback responseHandler;
	final ShareManager manager;

	public MultiShareTask(
			final ShareManager manager,
			ArrayList<Integer> ids,
			ArrayList<Integer> successIds,
			ArrayList<Integer> pendingIds,
			ArrayList<Integer> failedIds,
			Bundle params, String picUrl
	) {
		this.manager = manager;
		callbacks = new HashMap<Integer, Integer>();
		this.ids = ids;
		this.successIds = successIds;
		this.pendingIds = pendingIds;
		this.failedIds = failedIds;
		this.params = params;
		this.picUrl = picUrl;
		this.responseHandler = new ShareResponseHandler(this);

		// Only a picUrl starting with http is put into params, so a server message that is not a
		// URL never becomes the picture.
		if (!TextUtils.isEmpty(picUrl) && picUrl.startsWith("http"))
			params.putString("bundle_key_picurl", picUrl);

		boolean useUploadInterface = false;
		// Every copy of 7 is removed and, if any was found, a single 7 is appended, so [7, 3, 7]
		// becomes [3, 7].
		Iterator<Integer> it = this.pendingIds.iterator();
		while (it.hasNext()) {
			Integer i = it.next();
			if (7 == i.intValue()) {
				it.remove();
				useUploadInterface = true;
			}
		}
		if (useUploadInterface) {// 移除后再添加到最后
			this.pendingIds.add(7);
		}
	}

	public void execute() {
		// A pending list of just [7] needs no client task, so doShare runs at once.
		if (pendingIds.size() == 1 && pendingIds.get(0) == 7) {
			manager.doShare(ids, successIds, pendingIds, failedIds, params);
			return;
		}

		final ArrayList<Task> tasks = new ArrayList<Task>();
		Task task;
		for (int i = 0; i < pendingIds.size(); i++) {
			int type = pendingIds.get(i);
			task = null;

			if (type == 7) {
				// 7 不在此处分享
			} else {

				if (task == null)
					task = com.open.share.ShareManager.getInstance().createShareTask(type, params, responseHandler);
				callbacks.put(task.getTaskId(), type);
				tasks.add(task);
			}
		}

		TaskExecutor.getInstance().submitAll(tasks);

	}

}
