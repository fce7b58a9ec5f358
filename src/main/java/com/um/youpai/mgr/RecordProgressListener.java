package com.um.youpai.mgr;

/**
 * Told once a second how long AudioController has been recording.
 */
public interface RecordProgressListener {

	public void onProgress(int seconds);
}
