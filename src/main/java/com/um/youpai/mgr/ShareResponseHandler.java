/*
 * Receives each client share task's result for a MultiShareTask and moves the platform id between
 * its pending, success and failed lists. When the last task id leaves callbacks, it restores the
 * server's picture URL into params and calls doShare with the updated lists.
 */
package com.um.youpai.mgr;

import android.text.TextUtils;

import com.open.share.api.ShareCallback;
import com.open.share.task.ShareResponse;
import com.um.youpai.util.LogUtil;

import java.util.Iterator;

class ShareResponseHandler implements ShareCallback {
	final MultiShareTask task;

	ShareResponseHandler(MultiShareTask task) {
		this.task = task;
	};

	@Override
	public boolean onResult(int taskId, Object obj) {
		LogUtil.debug("ClientHelpServerHandler", "response() token:" + taskId);
		LogUtil.debug("ClientHelpServerHandler",
				"response() dest:" + task.callbacks.get(taskId));

		// A null or non-ShareResponse result leaves the lists unchanged, but the task still counts
		// as finished below.
		if (obj != null && obj instanceof ShareResponse) {
			ShareResponse shareResponse = (ShareResponse) obj;
			// All copies of the platform are removed first. Code 0 adds it to success, 2 to
			// failed, and any other code puts it back as pending.
			Iterator<Integer> iterator = task.pendingIds.iterator();
			while (iterator.hasNext()) {
				Integer next = iterator.next();
				if (task.callbacks.get(taskId).intValue() == next) {
					iterator.remove();
				}
			}

			if (shareResponse.code == 0) {
				task.successIds.add(task.callbacks.get(taskId));
				// A successful task may return an http URL, which is stored in params under the
				// picture key.
				if (shareResponse.data != null
						&& shareResponse.data instanceof String) {
					String picUrl = (String) shareResponse.data;
					if (picUrl.startsWith("http")) {
						task.params.putString("bundle_key_picurl", picUrl);
					}
				}
			} else if (shareResponse.code == 2) {
				task.failedIds.add(task.callbacks.get(taskId));
			} else {
				task.pendingIds.add(task.callbacks.get(taskId));
			}

		}
		task.callbacks.remove(taskId);

		if (task.callbacks.size() == 0) {
			// If the server's picUrl is an http URL, it overwrites any URL a task stored, before
			// doShare reads bundle_key_picurl.
			if (!TextUtils.isEmpty(task.picUrl) && task.picUrl.startsWith("http"))
				task.params.putString("bundle_key_picurl", task.picUrl);
			task.manager.doShare(task.ids, task.successIds, task.pendingIds, task.failedIds, task.params);
		}
		return true;
	}
}
