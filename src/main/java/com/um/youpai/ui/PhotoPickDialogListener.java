/*
 * Wires up the head portrait source dialog once it is created: its three option buttons share one
 * PhotoPickClickListener, which switches on the view id.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.um.widget.CommonDialog;
import com.um.widget.CommonDialogListener;
import com.um.youpai.R;

class PhotoPickDialogListener implements CommonDialogListener {
    final AccountMgrUI ui;
    private final CommonDialog dialog;

    PhotoPickDialogListener(AccountMgrUI ui, CommonDialog dialog) {
        this.ui = ui;
        this.dialog = dialog;
    }

    @Override
    public void onDialogCreated(Bundle bundle) {
        // The dialog's layout must contain all three ids, or setOnClickListener fails on a null
        // button.
        Button btn_takePhoto = (Button) dialog
                .findViewById(R.id.luck_takephoto);
        Button btn_choicePic_fromMoKa = (Button) dialog
                .findViewById(R.id.luck_choicePic_fromMoKa);
        Button btn_choicePic_fromSystem = (Button) dialog
                .findViewById(R.id.luck_choicePic_fromSystem);

        PhotoPickClickListener listener = new PhotoPickClickListener(this, dialog);
        btn_takePhoto.setOnClickListener(listener);
        btn_choicePic_fromMoKa.setOnClickListener(listener);
        btn_choicePic_fromSystem.setOnClickListener(listener);
    }

    /**
     * The common dialog's own buttons do nothing here; only the three option buttons act.
     */
    @Override
    public void onButtonClick(View view) {
    }
}
