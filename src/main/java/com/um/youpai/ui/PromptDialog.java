/*
 * Dialog that shows a single message, fixed at construction, in the title view of the dlg_prompt
 * layout, using the common_dialog_no_transparent style.
 */
package com.um.youpai.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.um.youpai.R;

class PromptDialog extends Dialog {
    private String message;
    final MaterialUI activity;

    protected PromptDialog(MaterialUI act, Context context, String message) {
        super(context, R.style.common_dialog_no_transparent);
        this.activity = act;
        this.message = message;
    }

    private void bindTitle() {
        ((TextView) findViewById(R.id.title)).setText(this.message);
    }

    @Override // android.app.Dialog
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_prompt);
        // bindTitle has to follow setContentView, because findViewById finds nothing before the
        // layout is set.
        bindTitle();
    }
}
