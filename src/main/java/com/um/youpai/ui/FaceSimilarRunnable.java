/*
 * Background task that runs the native face-similarity comparison on the two static picture paths
 * and reports the outcome to LuckActivityHandler as message 2, with the native error code in arg1.
 */
package com.um.youpai.ui;

import android.os.Message;

import com.um.youpai.App;

class FaceSimilarRunnable implements Runnable {

    private final LuckActivityHandler handler;

    FaceSimilarRunnable(LuckActivityHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Blocks this thread until the native call returns; progressHolder is passed in, and for
        // code 0 the handler reads its first element as the similarity score.
        int errorCode = handler.activity.fdJni.fdSimilar(LuckActivity.ggPicPath, LuckActivity.mmPicPath, App.faceXmlPath,
                handler.activity.progressHolder);

        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = errorCode;
        handler.sendMessage(msg);

    }

}
