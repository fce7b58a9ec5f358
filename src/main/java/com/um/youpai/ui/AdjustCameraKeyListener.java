/*
 * Key listener for a dialog on the camera-adjust screen; returning true from onKey consumes every
 * key event, so none reaches the dialog's own key handling.
 */
package com.um.youpai.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class AdjustCameraKeyListener implements DialogInterface.OnKeyListener {

    final AdjustCameraActivity activity;

    AdjustCameraKeyListener(AdjustCameraActivity adjustCameraActivity) {
        activity = adjustCameraActivity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }

}
