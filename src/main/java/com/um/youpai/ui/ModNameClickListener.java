/*
 * Routes clicks on the name-editing screen by view id: back closes it, confirm submits the name,
 * and any other view wired to this listener only hides the keyboard.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;

class ModNameClickListener implements View.OnClickListener {
    final ModNameActivity activity;

    ModNameClickListener(ModNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.topBackBtn:
            activity.finish();
            break;
        case R.id.topConfrimBtn:
            activity.submitName();
            break;
        default:
            activity.hideKeyboard();
            break;
        }
    }
}
