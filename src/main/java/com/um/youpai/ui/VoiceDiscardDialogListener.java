/*
 * Handles the discard dialog on the voice write screen: the left button throws away the current
 * recording, and any button closes the dialog.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;

import com.um.widget.CommonDialogListener;
import com.um.youpai.R;
import com.um.youpai.mgr.AudioPlayer;
import com.um.youpai.mgr.RecordManager;
import com.um.youpai.util.PathConfig;

class VoiceDiscardDialogListener implements CommonDialogListener {
    final TVoicePhotoWriteUI activity;

    VoiceDiscardDialogListener(TVoicePhotoWriteUI writeVoice) {
        this.activity = writeVoice;
    }

    @Override
    public void onDialogCreated(Bundle extras) {
    }

    @Override
    public void onButtonClick(View v) {
        if (v.getId() == R.id.common_dialog_button_left) {
            this.activity.showRecordingState();
            // The length goes back to 0, so play-time text reads zero until a new recording
            // reports progress.
            this.activity.voiceSeconds = 0;
            RecordManager.release();
            AudioPlayer.stop();
            PathConfig.deleteFile(this.activity.voicePath);
        }
        // Reached for every button, including those that keep the recording.
        this.activity.deleteDialog.dismiss();
    }
}
