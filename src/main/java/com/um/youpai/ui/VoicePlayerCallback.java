/*
 * Relays the shared player's events for the voice list to the UI thread. Progress becomes a
 * VoicePlayProgressUpdater and a finish becomes a VoicePlayStopUpdater, each keyed by the reported
 * path.
 */
package com.um.youpai.ui;

import com.um.youpai.mgr.PlaybackListener;

class VoicePlayerCallback implements PlaybackListener {
    final VoiceItemAdapter adapter;

    VoicePlayerCallback(VoiceItemAdapter voiceItemAdapter) {
        this.adapter = voiceItemAdapter;
    }

    @Override
    public void onFinished(String filePath) {
        this.adapter.activity.runOnUiThread(new VoicePlayStopUpdater(this, filePath));
    }

    @Override
    public void onProgress(String filePath, int seconds) {
        this.adapter.activity.runOnUiThread(new VoicePlayProgressUpdater(this, filePath, seconds));
    }
}
