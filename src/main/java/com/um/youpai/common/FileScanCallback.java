package com.um.youpai.common;

/**
 * Told of each change FileWatcher sees: the android.os.FileObserver event bits and the changed
 * name, relative to the watched folder.
 */
public interface FileScanCallback {

	void onScanned(int event, String path);
}
