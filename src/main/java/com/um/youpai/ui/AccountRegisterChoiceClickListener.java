/*
 * Chooses the next registration step from the clicked view's Integer tag: 1 finishes the activity,
 * 2 opens phone registration and 3 opens email registration.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

class AccountRegisterChoiceClickListener implements View.OnClickListener {
    final BaseActivity ui;

    AccountRegisterChoiceClickListener(BaseActivity ui) {
        this.ui = ui;
    }

    @Override
    public void onClick(View view) {
        // Every view using this listener needs an Integer tag, since a missing one fails on
        // unboxing. Values other than 1 to 3 do nothing.
        switch (((Integer) view.getTag()).intValue()) {
        case 1:
            ui.finish();
            break;
        case 2:
            ui.startActivity(new Intent(ui.getApplicationContext(),
                    AccountRegisterPhoneUI.class));
            break;
        case 3:
            ui.startActivity(new Intent(ui.getApplicationContext(),
                    AccountRegisterEmailUI.class));
            break;
        }
    }
}
