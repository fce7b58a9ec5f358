package com.um.youpai.mgr;

/**
 * 录音监听接口
 */
public interface RecordListener {

    // 录音开始
    public void onStart(String path);

    // 录音停止
    public void onStop(String path, int duration);

    // 录音进度更新
    public void onProgress(String path, int duration);

}
