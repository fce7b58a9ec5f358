/*
 * Turns user drags on a flash seek bar into camera zoom changes on the photo activity; starting
 * and stopping a drag do nothing.
 */
package com.um.youpai.ui;

import com.um.widget.FlashSeekBar;
import com.um.widget.OnFlashSeekBarChangeListener;

class FlashSeekBarListener implements OnFlashSeekBarChangeListener {
    final TakePhotoActivity activity;

    FlashSeekBarListener(TakePhotoActivity takePhotoActivity) {
        this.activity = takePhotoActivity;
    }

    @Override
    public void onStopTracking(FlashSeekBar seekBar) {
    }

    @Override
    public void onStartTracking(FlashSeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(FlashSeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change zoom, so progress set from code does not feed back into the
        // camera; any pending autofocus is cancelled first.
        if (fromUser) {
            this.activity.camera.cancelAutoFocus();
            this.activity.setZoom(progress);
        }
    }
}
