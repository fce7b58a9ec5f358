/*
 * Handles the arrange prompt's buttons. Only the left button acts, opening TPhotoArrangeUI for a
 * result; every other button, and dialog creation, does nothing.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.um.widget.CommonDialogListener;
import com.um.youpai.R;

class ArrangeDialogListener implements CommonDialogListener {
    final MokaAlbumActivity activity;

    ArrangeDialogListener(MokaAlbumActivity act) {
        this.activity = act;
    }

    @Override // com.um.widget.CommonDialogListener
    public void onDialogCreated(Bundle savedInstanceState) {
    }

    @Override // com.um.widget.CommonDialogListener
    public void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.common_dialog_button_left:
                Intent intent = new Intent(activity.getApplicationContext(), TPhotoArrangeUI.class);
                // The left button's resource id doubles as the request code, so the activity's
                // result handling has to match on that id.
                activity.startActivityForResult(intent, R.id.common_dialog_button_left);
                return;
            default:
                return;
        }
    }
}
