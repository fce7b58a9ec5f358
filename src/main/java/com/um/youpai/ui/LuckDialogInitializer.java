/*
 * Dialog listener for LuckActivity's picture-source dialog. Once the dialog is created, it wires
 * the camera, MoKa album and system gallery buttons to one shared LuckOptionClickListener, which
 * tells the buttons apart by view id. Clicks routed through onButtonClick are ignored, because the
 * choices are handled by that listener.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.um.widget.CommonDialogListener;
import com.um.youpai.R;

class LuckDialogInitializer implements CommonDialogListener {

    final LuckActivity activity;

    LuckDialogInitializer(LuckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogCreated(Bundle savedInstanceState) {
        Button cameraBtn = (Button) activity.choicePicDialog.findViewById(R.id.luck_takephoto);
        Button mokaBtn = (Button) activity.choicePicDialog.findViewById(R.id.luck_choicePic_fromMoKa);
        Button systemBtn = (Button) activity.choicePicDialog.findViewById(R.id.luck_choicePic_fromSystem);
        // A single listener serves all three buttons and reaches the activity through this
        // initializer's activity field.
        View.OnClickListener chooseListener = new LuckOptionClickListener(this);
        cameraBtn.setOnClickListener(chooseListener);
        mokaBtn.setOnClickListener(chooseListener);
        systemBtn.setOnClickListener(chooseListener);
    }

    @Override
    public void onButtonClick(View v) {
        // do nothing.
    }
}
