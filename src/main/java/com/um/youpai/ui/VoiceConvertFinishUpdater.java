/*
 * Handles the end of a recording on the write screen. A length above zero seconds is shown as the
 * total and as playable, and the temporary recording is converted into the voice file behind a
 * wait dialog. Zero or fewer seconds is reported as too short, and the screen returns to the
 * recording state.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;
import com.um.youpai.util.PathConfig;
import com.youpai.LameEngine.UMLameParms;

class VoiceConvertFinishUpdater implements Runnable {
    final VoiceRecordCallback owner;
    private final int seconds;

    VoiceConvertFinishUpdater(VoiceRecordCallback voiceRecordCallback, int i) {
        this.owner = voiceRecordCallback;
        this.seconds = i;
    }

    @Override
    public void run() {
        this.owner.activity.voiceSeconds = this.seconds;
        // voiceSeconds is stored before the check so both branches, and later play-time displays,
        // use the final length.
        if (this.owner.activity.voiceSeconds > 0) {
            this.owner.activity.recordTimeTip.setText(String.format(this.owner.activity.getString(R.string.Sounddiayr_record_total_time), new Object[]{Integer.valueOf(this.seconds)}));
            this.owner.activity.tipParent.setVisibility(View.GONE);
            this.owner.activity.showPlayState();
            // The target is deleted and recreated so the encoder writes into a fresh file at
            // voicePath.
            PathConfig.deleteFile(this.owner.activity.voicePath);
            PathConfig.createFile(this.owner.activity.voicePath);
            this.owner.activity.showDialog(this.owner.activity.getString(R.string.waitting));
            UMLameParms lp = new UMLameParms();
            lp.SourceFilePath = this.owner.activity.tmpPath;
            lp.TargetFilePath = this.owner.activity.voicePath;
            // The encoder reports back through the activity's handler with 100 or 101;
            // VoiceRecordHandler closes the dialog and clears isSaving, set just below, in both
            // cases.
            this.owner.activity.lameEncoder.dealConvert(this.owner.activity.handler, 101, 100, lp);
            this.owner.activity.isSaving = true;
            return;
        }
        this.owner.activity.recordTimeTip.setVisibility(View.GONE);
        this.owner.activity.recordingTip.setText(R.string.Sounddiary_reconder_tooshort);
        this.owner.activity.tipParent.setVisibility(View.GONE);
        this.owner.activity.showRecordingState();
    }
}
