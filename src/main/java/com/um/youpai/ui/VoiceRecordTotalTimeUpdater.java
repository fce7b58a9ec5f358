/*
 * Shows the running recording length and keeps voiceSeconds in step, so the write screen's
 * play-time caps use the latest value.
 */
package com.um.youpai.ui;

import com.um.youpai.R;

class VoiceRecordTotalTimeUpdater implements Runnable {
    final VoiceRecordCallback owner;
    private final int seconds;

    VoiceRecordTotalTimeUpdater(VoiceRecordCallback voiceRecordCallback, int i) {
        this.owner = voiceRecordCallback;
        this.seconds = i;
    }

    @Override
    public void run() {
        this.owner.activity.recordTimeTip.setText(String.format(this.owner.activity.getString(R.string.Sounddiayr_record_total_time), new Object[]{Integer.valueOf(this.seconds)}));
        this.owner.activity.voiceSeconds = this.seconds;
    }
}
