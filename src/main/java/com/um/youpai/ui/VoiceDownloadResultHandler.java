/*
 * Acts on a finished voice download on the UI thread.
 */
package com.um.youpai.ui;

import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;

class VoiceDownloadResultHandler implements Runnable {
    final VoiceDownloadCallback owner;
    private final int resultCode;
    private final String soundPath;

    VoiceDownloadResultHandler(VoiceDownloadCallback voiceDownloadCallback, int i, String str) {
        this.owner = voiceDownloadCallback;
        this.resultCode = i;
        this.soundPath = str;
    }

    @Override
    public void run() {
        // Code 1 restores the row and starts playback if the player is idle. Any other code
        // deletes voiceDir plus the id's file name, so VoicePlayClickListener's existence check
        // will not treat it as playable.
        if (this.resultCode == 1) {
            this.owner.adapter.stopPlaying(this.soundPath);
        } else {
            PathConfig.deleteFile(String.valueOf(PathConfig.voiceDir) + FileNameUtil.toFileName(this.soundPath));
        }
    }
}
