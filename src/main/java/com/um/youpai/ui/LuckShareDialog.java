/*
 * Dialog on the luck test result screen that lets the user edit a share message prefilled with the
 * result percentage and then share the result picture. Views are looked up in onCreate after the
 * layout is set. The left button shares LuckActivity.resultPicPath with the edited text, and any
 * button click then cancels the dialog. show() moves the cursor to the end of the text and, 300 ms
 * later, toggles the soft keyboard from a one-shot Timer thread.
 */
package com.um.youpai.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.um.youpai.R;

import java.util.Timer;
import java.util.TimerTask;

class LuckShareDialog extends Dialog implements View.OnClickListener {

    EditText input;
    private Context context;

    final LuckTestResultActivity activity;

    protected LuckShareDialog(LuckTestResultActivity activity, Context context, TextView trv_Msg) {
        super(context, R.style.common_dialog_no_transparent);
        this.activity = activity;
        this.context = context;
    }

    private void initViews() {
        input = (EditText) findViewById(R.id.feedback_dialog_suggestion);
        Button leftBtn = (Button) findViewById(R.id.feedback_dialog_button_left);
        Button rightBtn = (Button) findViewById(R.id.feedback_dialog_button_right);
        // Fills the message template with the activity's percent; initViews must run after
        // setContentView, otherwise findViewById returns null.
        input.setText(String.format(activity.getString(R.string.luck_sharedialog_tip), activity.percent));
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_dialog_button_left:
                String sina_message = input.getText().toString();
                activity.shareResult(LuckActivity.resultPicPath, sina_message);
                break;
            default:
                break;
        }
        cancel();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.dlg_luckresultshare);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    @Override
    public void show() {
        super.show();
        // input exists only after onCreate, which super.show() triggers on the first show, so the
        // selection is set after that call.
        input.setSelection(input.getText().length());
        final Timer timer = new Timer();
        final TimerTask keyboardTask = new ShareDialogKeyboardTask(this);
        // The wrapper cancels the timer after the task runs, even if the task throws, so the timer
        // thread does not stay alive.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    keyboardTask.run();
                } finally {
                    timer.cancel();
                }
            }
        }, 300);
    }
}
