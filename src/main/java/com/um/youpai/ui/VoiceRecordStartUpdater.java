/*
 * Prepares the write screen when recording begins: shows the tip area, time tip and recording tip,
 * and sets their texts.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;

class VoiceRecordStartUpdater implements Runnable {
    final VoiceRecordCallback owner;

    VoiceRecordStartUpdater(VoiceRecordCallback voiceRecordCallback) {
        this.owner = voiceRecordCallback;
    }

    @Override
    public void run() {
        this.owner.activity.tipParent.setVisibility(View.VISIBLE);
        this.owner.activity.recordTimeTip.setVisibility(View.VISIBLE);
        this.owner.activity.recordingTip.setVisibility(View.VISIBLE);
        // 0 is written directly because no progress has arrived yet; VoiceRecordTotalTimeUpdater
        // takes over from the first tick.
        this.owner.activity.recordTimeTip.setText(String.format(this.owner.activity.getString(R.string.Sounddiayr_record_total_time), new Object[]{0}));
        this.owner.activity.recordingTip.setText(R.string.sounddiary_recording);
    }
}
