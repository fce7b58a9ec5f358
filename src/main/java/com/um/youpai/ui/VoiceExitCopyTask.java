/*
 * Deletes the write screen's voice file when run; VoiceExitDialogListener starts it on a new
 * thread just before finishing the activity.
 */
package com.um.youpai.ui;

import com.um.youpai.util.PathConfig;

class VoiceExitCopyTask implements Runnable {
    final VoiceExitDialogListener owner;

    VoiceExitCopyTask(VoiceExitDialogListener voiceExitDialogListener) {
        this.owner = voiceExitDialogListener;
    }

    @Override
    public void run() {
        PathConfig.deleteFile(this.owner.activity.voicePath);
    }
}
