package com.um.task;

/**
 * Results of an UpdateTask, on the main thread: 0 a newer version (obj: its description), 2 this
 * is the latest version, 3 the check failed; 18 download progress (arg: percent), 16 download done
 * (the installer is opened), 17 download failed.
 */
public interface UpdateListener {

	void onUpdateResult(int msg, int arg, Object obj);
}
