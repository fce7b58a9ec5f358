package com.um.youpai.mgr;

/**
 * Takes the progress notification (id 1) down if no result has replaced it within a minute, so a
 * share that never answers does not leave it showing.
 */
class ProgressNotificationTask implements Runnable {
	final ShareManager manager;

	ProgressNotificationTask(ShareManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(60 * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		manager.notificationManager.cancel(1);
	}
}
