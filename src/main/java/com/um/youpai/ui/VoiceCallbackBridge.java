/*
 * Forwards a network result bundle to the voice list's UI thread, where VoiceResultRefresh may
 * reload the list.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

class VoiceCallbackBridge implements ResultCallback {
    final TVoicePhotoUI activity;

    VoiceCallbackBridge(TVoicePhotoUI activity) {
        this.activity = activity;
    }

    @Override
    public boolean onResult(int type, Bundle data) {
        this.activity.runOnUiThread(new VoiceResultRefresh(this, data));
        // The type argument is ignored and false is returned for every result.
        return false;
    }
}
