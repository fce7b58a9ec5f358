/*
 * Fills in MainActivity's reminder-style dialog as an update notice once the dialog is created.
 * The title and tips come from the update strings, the first button is hidden, and the second
 * button becomes an acknowledge button that cancels the dialog through DialogCancelListener.
 * onButtonClick does nothing, so that listener is how the buttons close this dialog.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.widget.CommonDialog;
import com.um.widget.CommonDialogListener;
import com.um.youpai.R;

class MainUpdateDialogInitializer implements CommonDialogListener {

    final MainActivity activity;
    private final CommonDialog dialog;

    MainUpdateDialogInitializer(MainActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onDialogCreated(Bundle arg0) {
        TextView tv_Keyword = (TextView) dialog.findViewById(R.id.remind_dialog_keyword);
        TextView tv_Tips = (TextView) dialog.findViewById(R.id.remind_dialog_tips);
        // Both buttons are looked up as Button but are used only through TextView methods below.
        TextView blackBtn = (Button) dialog.findViewById(R.id.remind_dialog_immediateTakePhoto);
        TextView afterBtn = (Button) dialog.findViewById(R.id.remind_dialog_affterAgainSay);
        // 首页特殊提示程序更新信息
        tv_Keyword.setText(activity.getString(R.string.main_Update_title));
        tv_Tips.setText(activity.getString(R.string.main_Update));
        // Hiding blackBtn leaves afterBtn as the choice this notice offers.
        blackBtn.setVisibility(View.GONE);
        LinearLayout linSet = (LinearLayout) dialog.findViewById(R.id.remind_dialog_layout);
        // The dialog and acknowledge button get their own backgrounds, so this notice looks
        // different from the default reminder layout.
        linSet.setBackgroundResource(R.drawable.img_all_bomb_box);
        afterBtn.setBackgroundResource(R.drawable.selector_button_all_determine);
        afterBtn.setText(R.string.main_iknow);
        // afterBtn gets its own listener that cancels the dialog, while onButtonClick below is
        // left empty.
        afterBtn.setOnClickListener(new DialogCancelListener(this, dialog));
    }

    @Override
    public void onButtonClick(View arg0) {
        // do nothing.
    }

}
