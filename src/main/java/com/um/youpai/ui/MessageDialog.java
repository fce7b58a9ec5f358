/*
 * Shows a message in the common dialog layout and makes everything from the first "http" onward
 * one clickable link. Touches outside the dialog do not close it.
 */
package com.um.youpai.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.um.youpai.R;

public class MessageDialog extends Dialog {
   
    private String message;

    public MessageDialog(Context context, String strmessage) {
        super(context, R.style.common_dialog_no_transparent);
        message = strmessage;
    }

    /**
     * The span runs from the first "http" to the end of the message. For "Open http" followed by
     * an address and two more words, the address and those words all become a single link. The
     * same text is also its target.
     */
    private void linkifyUrl() {
        TextView messageView = (TextView) findViewById(R.id.content);
        // message must not be null, or indexOf throws.
        int startpos = message.indexOf("http");
        if (startpos != -1) {
            SpannableString spannable = new SpannableString(message);
            String url = message.substring(startpos);
            URLSpan spans = new URLSpan(url);
            spannable.setSpan(spans, startpos, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageView.setText(spannable);
            // LinkMovementMethod lets taps reach the URLSpan; without it the text would be styled
            // but not open anything.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            messageView.setText(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before linkifyUrl, which looks up R.id.content inside it.
        setContentView(R.layout.dlg_common);
        setCanceledOnTouchOutside(false);
        // Without "http" the message is shown as plain text.
        linkifyUrl();
    }
}
