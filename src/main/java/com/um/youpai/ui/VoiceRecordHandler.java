/*
 * Receives the conversion result messages that VoiceConvertFinishUpdater asked the encoder to
 * send.
 */
package com.um.youpai.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.um.youpai.R;
import com.um.youpai.util.PathConfig;

class VoiceRecordHandler extends Handler {
    final TVoicePhotoWriteUI activity;

    VoiceRecordHandler(TVoicePhotoWriteUI writeVoice) {
        this.activity = writeVoice;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 100 closes the wait dialog, deletes the temporary recording and clears isSaving.
            case 100:
                this.activity.dismissDialog();
                PathConfig.deleteFile(this.activity.tmpPath);
                this.activity.isSaving = false;
                return;
            // 101 closes the dialog, returns to the recording state and shows the failure toast;
            // the temporary file stays, and isSaving is cleared here too.
            case 101:
                this.activity.dismissDialog();
                this.activity.showRecordingState();
                Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.Sounddiary_record_failed), Toast.LENGTH_SHORT).show();
                this.activity.isSaving = false;
                return;
            // Any other code is ignored.
            default:
                return;
        }
    }
}
