package com.um.youpai.common;

import android.os.FileObserver;

/**
 * Watches one folder (not its subfolders) and hands each event to the listener.
 */
public class FileWatcher extends FileObserver {

	private FileScanCallback listener;

	public FileWatcher(String path) {
		super(path);
	}

	public void setListener(FileScanCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onEvent(int event, String path) {
		if (listener != null)
			listener.onScanned(event, path);
	}
}
