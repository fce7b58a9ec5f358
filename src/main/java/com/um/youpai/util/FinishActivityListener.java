/*
 * Dialog listener that finishes the given activity on a button click and does nothing when the
 * dialog is created.
 */
package com.um.youpai.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.um.widget.CommonDialogListener;

class FinishActivityListener implements CommonDialogListener {

    private final Activity activity;

    FinishActivityListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogCreated(Bundle data) {
    }

    @Override
    public void onButtonClick(View btn) {
        // The clicked button is not checked, so any button closes the activity.
        activity.finish();
    }
}
