/*
 * Listener for MainActivity's update confirmation dialog: a click on the left button shows the
 * update progress dialog and then starts the update download, and clicks on other buttons do
 * nothing here.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;

import com.um.widget.CommonDialogListener;
import com.um.youpai.R;

class MainConfirmDialogListener implements CommonDialogListener {

    final MainActivity activity;

    MainConfirmDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogCreated(Bundle savedInstanceState) {

    }

    @Override
    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.common_dialog_button_left:
                activity.showUpdateProgressDialog();
                activity.updateTask.download();
                break;
            default:
                break;
        }

    }

}
