/*
 * Receives playback position in whole seconds and the end of playback per path.
 */
package com.um.youpai.mgr;

/**
 * 播放监听接口
 */
public interface PlaybackListener {

	public void onFinished(String path);

	public void onProgress(String path, int pos);

}
