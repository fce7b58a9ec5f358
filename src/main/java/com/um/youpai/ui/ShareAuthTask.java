/*
 * Builds a user-info task for one platform with an empty parameter bundle and a ShareAuthCallback,
 * then submits it to the shared TaskExecutor; the reply comes back through that callback.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.open.share.ShareManager;
import com.open.share.task.Task;
import com.open.share.task.TaskExecutor;

class ShareAuthTask implements Runnable {

	final SharePreviewUI previewUi;

	private final int platform;

	ShareAuthTask(SharePreviewUI sharePreview, int platform) {
		super();
		this.previewUi = sharePreview;
		this.platform = platform;
	}

	public void run() {
		Task mTask = ShareManager.getInstance().createUserInfoTask(platform, new Bundle(), new ShareAuthCallback(this, this.platform));
		TaskExecutor.getInstance().submit(mTask);
	}
}
