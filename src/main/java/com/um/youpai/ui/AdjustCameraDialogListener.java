package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;

import com.um.widget.CommonDialogListener;
import com.um.youpai.R;

class AdjustCameraDialogListener implements CommonDialogListener {
    final AdjustCameraActivity activity;

    AdjustCameraDialogListener(AdjustCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogCreated(Bundle bundle) {
    }

    @Override
    public void onButtonClick(View view)
    {
        // isAdjusted blocks repeat clicks while a choice is being handled.
        if (!activity.isAdjusted) {
            activity.isAdjusted = true;
            switch (view.getId()) {
            case R.id.common_dialog_button_left:
                // Saves the current angle and leaves the guard set, since the activity is
                // finishing.
                activity.cameraController.saveCameraAngle(activity.cameraFacing);
                activity.adjustDialog.cancel();
                activity.finish();
                break;
            case R.id.common_dialog_button_right:
                activity.cameraController.rotateCameraAngle(activity.cameraFacing);
                // After turning, the guard is cleared so further choices are accepted.
                activity.isAdjusted = false;
                break;
            default:
                break;
            }
        }
    }
}
