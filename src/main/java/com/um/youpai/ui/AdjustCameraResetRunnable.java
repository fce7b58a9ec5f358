/*
 * Clears AdjustCameraActivity's isAdjusted guard, so AdjustCameraDialogListener accepts button
 * clicks again.
 */
package com.um.youpai.ui;

class AdjustCameraResetRunnable implements Runnable {
    final AdjustCameraActivity activity;

    AdjustCameraResetRunnable(AdjustCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.isAdjusted = false;
    }
}
