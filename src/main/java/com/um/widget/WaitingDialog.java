/*
 * Wait dialog showing an animated icon and an optional message. When given a request id, it also
 * cancels that request through RequestManager when Back is pressed.
 */
package com.um.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.youpai.R;

public class WaitingDialog extends Dialog {

	private String text = null;

	public WaitingDialog(Context context) {
		super(context, R.style.common_dialog_no_transparent);
	}

	public WaitingDialog(Context context, String msg) {
		super(context, R.style.common_dialog_no_transparent);
		this.text = msg;
	}

	public WaitingDialog(Context context, String msg, int requestid) {
		super(context, R.style.common_dialog_no_transparent);
		text = msg;
		// An id of -1 means no request is tied to the dialog, so no key listener is set.
		if (-1 != requestid)
			setOnKeyListener(new WaitingDialogKeyListener(this, requestid));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_waitting);

		ImageView icon = (ImageView) findViewById(R.id.common_dialog_icon);
		// The layout's icon background must be an AnimationDrawable for this cast. Its animation
		// is posted so it starts after onCreate returns.
		AnimationDrawable ad = (AnimationDrawable) icon.getBackground();
		icon.post(new WaitingDialogAnimationStarter(this, ad));

		if (!TextUtils.isEmpty(text)) {
			TextView textTV = (TextView) findViewById(R.id.textTV);
			textTV.setText(text);
		}
	}
}
