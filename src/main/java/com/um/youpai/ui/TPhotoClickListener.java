/*
 * Dispatches taps on the photo timeline screen: back closes it, confirm opens TPhotoArrangeUI, and
 * the idol and fans areas open RFriendsUI with the current settings.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.R;

/**
 * 此类用于：TPhotoUI 按钮单击监听器
 */
class TPhotoClickListener implements View.OnClickListener {
    final TPhotoUI ui;

    TPhotoClickListener(TPhotoUI tphotoui) {
        super();
        ui = tphotoui;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topBackBtn: {
                ui.finish();
                break;
            }
            case R.id.topConfrimBtn: {
                ui.startActivity(new Intent(ui, TPhotoArrangeUI.class));
                break;
            }
            case R.id.idolParent:
            case R.id.fansParent: {
                Intent intent = new Intent(ui.getApplicationContext(), RFriendsUI.class);

                // userInfo is read at tap time, so the friends screen gets the most recently bound
                // settings.
                intent.putExtra("extra", ui.userInfo);
                // Both areas share this branch; the list type is 1 for the idol area and 2 for the
                // fans area.
                intent.putExtra("extraUType",
                        R.id.idolParent != view.getId() ? 2 : 1);
                ui.startActivity(intent);
                break;
            }
            default: {
                break;
            }
        }
    }
}
