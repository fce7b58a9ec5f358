/*
 * Turns recorder events on the write screen into UI updates posted to the activity's handler.
 * Start resets the tips, progress updates the running total, and stop passes the final length to
 * VoiceConvertFinishUpdater. The file path is not used.
 */
package com.um.youpai.ui;

import com.um.youpai.mgr.RecordListener;

class VoiceRecordCallback implements RecordListener {
    final TVoicePhotoWriteUI activity;

    VoiceRecordCallback(TVoicePhotoWriteUI writeVoice) {
        this.activity = writeVoice;
    }

    @Override
    public void onStart(String filePath) {
        this.activity.handler.post(new VoiceRecordStartUpdater(this));
    }

    @Override
    public void onStop(String filePath, int seconds) {
        this.activity.handler.post(new VoiceConvertFinishUpdater(this, seconds));
    }

    @Override
    public void onProgress(String filePath, int seconds) {
        this.activity.handler.post(new VoiceRecordTotalTimeUpdater(this, seconds));
    }
}
