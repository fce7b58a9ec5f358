/*
 * Puts the write screen's preview back to idle when playback ends: the play icon returns, and the
 * text shows the full recorded voiceSeconds instead of the last elapsed value.
 */
package com.um.youpai.ui;

import com.um.youpai.R;

class VoiceStoppedStateUpdater implements Runnable {
    final VoiceRecordPlayerCallback owner;

    VoiceStoppedStateUpdater(VoiceRecordPlayerCallback voiceRecordPlayerCallback) {
        this.owner = voiceRecordPlayerCallback;
    }

    @Override
    public void run() {
        this.owner.activity.playIcon.setImageResource(R.drawable.img_diarynew_play);
        this.owner.activity.playTips.setText(String.format(this.owner.activity.getString(R.string.sounddiary_show_playtime), new Object[]{Integer.valueOf(this.owner.activity.voiceSeconds)}));
    }
}
