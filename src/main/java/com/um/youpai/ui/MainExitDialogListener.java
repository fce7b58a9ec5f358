/*
 * Listener for MainActivity's exit confirmation dialog: the left button finishes the activity,
 * marks it as released and starts DRService from the application context, and any other button
 * does nothing.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.um.widget.CommonDialogListener;
import com.um.youpai.R;
import com.um.youpai.service.DRService;

class MainExitDialogListener implements CommonDialogListener {

    final MainActivity activity;

    MainExitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogCreated(Bundle savedInstanceState) {

    }

    @Override
    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.common_dialog_button_left:

                activity.finish();
                activity.released = true;
                // Starting the service after finish() still works, because finish() only schedules
                // the activity's teardown.
                Intent DRService = new Intent(activity.getApplicationContext(), DRService.class);
                activity.startService(DRService);
                break;
            default:
                break;
        }
    }
}
