/*
 * Relays preview playback on the write screen to its handler: progress posts
 * VoicePlayingStateUpdater with the seconds, and a finish posts VoiceStoppedStateUpdater. The path
 * is ignored.
 */
package com.um.youpai.ui;

import com.um.youpai.mgr.PlaybackListener;

class VoiceRecordPlayerCallback implements PlaybackListener {
    final TVoicePhotoWriteUI activity;

    VoiceRecordPlayerCallback(TVoicePhotoWriteUI writeVoice) {
        this.activity = writeVoice;
    }

    @Override
    public void onProgress(String filePath, int seconds) {
        this.activity.handler.post(new VoicePlayingStateUpdater(this, seconds));
    }

    @Override
    public void onFinished(String filePath) {
        this.activity.handler.post(new VoiceStoppedStateUpdater(this));
    }
}
