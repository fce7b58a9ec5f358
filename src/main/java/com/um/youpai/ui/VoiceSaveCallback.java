/*
 * Swaps the locally saved voice record for the server's copy once an upload result arrives.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.PhotoInfo;

class VoiceSaveCallback implements ResultCallback {
    final TVoicePhotoWriteUI activity;
    private final TimeLineDao db;
    private final long recordId;

    VoiceSaveCallback(TVoicePhotoWriteUI writeVoice, TimeLineDao timeLineDao, long recordId) {
        this.activity = writeVoice;
        this.db = timeLineDao;
        this.recordId = recordId;
    }

    @Override
    public boolean onResult(int type, Bundle data) {
        // On code 0, the row whose create time equals recordId is deleted before the returned
        // PhotoInfo is inserted into t_p_voice. Other codes leave the table as it is, and true is
        // returned in every case.
        if (data.getInt("result_code") == 0) {
            PhotoInfo remotePhoto = (PhotoInfo) data.getSerializable("result_obj");
            this.db.deleteByCreateTime("t_p_voice", this.recordId);
            this.db.insert("t_p_voice", remotePhoto);
        }
        return true;
    }
}
