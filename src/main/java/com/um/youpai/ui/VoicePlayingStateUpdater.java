/*
 * Shows the write screen's preview as playing, with the stop icon and elapsed seconds.
 */
package com.um.youpai.ui;

import com.um.youpai.R;

class VoicePlayingStateUpdater implements Runnable {
    final VoiceRecordPlayerCallback owner;
    private final int seconds;

    VoicePlayingStateUpdater(VoiceRecordPlayerCallback voiceRecordPlayerCallback, int i) {
        this.owner = voiceRecordPlayerCallback;
        this.seconds = i;
    }

    @Override
    public void run() {
        this.owner.activity.playIcon.setImageResource(R.drawable.img_diarynew_stop);
        // Elapsed time is capped at voiceSeconds: with 8 recorded, a report of 9 shows 8.
        this.owner.activity.playTips.setText(String.format(this.owner.activity.getString(R.string.sounddiary_show_playtime), new Object[]{Integer.valueOf(this.seconds > this.owner.activity.voiceSeconds ? this.owner.activity.voiceSeconds : this.seconds)}));
    }
}
