/*
 * Handles the voice write screen's exit dialog. The dialog is always dismissed first, and the left
 * button deletes the voice file in the background and closes the screen.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;

import com.um.widget.CommonDialogListener;
import com.um.youpai.R;

class VoiceExitDialogListener implements CommonDialogListener {
    final TVoicePhotoWriteUI activity;

    VoiceExitDialogListener(TVoicePhotoWriteUI writeVoice) {
        this.activity = writeVoice;
    }

    @Override
    public void onDialogCreated(Bundle extras) {
    }

    @Override
    public void onButtonClick(View v) {
        this.activity.exitDialog.dismiss();
        if (v.getId() == R.id.common_dialog_button_left) {
            // The delete runs on its own thread, so finish does not wait on file work.
            new Thread(new VoiceExitCopyTask(this)).start();
            this.activity.finish();
        }
    }
}
