/*
 * Receives voice download events; progress is ignored, and each result goes to
 * VoiceDownloadResultHandler on the list activity's UI thread.
 */
package com.um.youpai.ui;

import com.um.youpai.mgr.DownloadListener;

class VoiceDownloadCallback implements DownloadListener {
    final VoiceItemAdapter adapter;

    VoiceDownloadCallback(VoiceItemAdapter voiceItemAdapter) {
        this.adapter = voiceItemAdapter;
    }

    @Override
    public void onProgress(String task, int progress) {
    }

    @Override
    public void onResult(String task, int resultCode) {
        this.adapter.activity.runOnUiThread(new VoiceDownloadResultHandler(this, resultCode, task));
    }
}
