/*
 * Runnable that builds a user-info task for one platform type, with an empty Bundle and a
 * ShareTokenCallback carrying the same type, and submits it to TaskExecutor.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.open.share.ShareManager;
import com.open.share.task.Task;
import com.open.share.task.TaskExecutor;

class ShareTokenFetcher implements Runnable {
	final ROpenFriendsAddedUI activity;
	private final int userType;

	ShareTokenFetcher(ROpenFriendsAddedUI ui, int i) {
		this.activity = ui;
		this.userType = i;
	}

	@Override
	public void run() {
		Task authorize = ShareManager.getInstance().createUserInfoTask(this.userType,
				new Bundle(), new ShareTokenCallback(this, this.userType));
		TaskExecutor.getInstance().submit(authorize);
	}
}
