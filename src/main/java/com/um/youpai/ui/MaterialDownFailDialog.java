/*
 * A dialog that uses the prompt layout and a non-transparent style, and shows in its title the
 * message given at construction. The text is set in onCreate, after the layout is inflated.
 */
package com.um.youpai.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.um.youpai.R;

/**
 * Tells why a material could not be downloaded.
 */
class MaterialDownFailDialog extends Dialog {
	private final String message;

	MaterialDownFailDialog(Context context, String message) {
		super(context, R.style.common_dialog_no_transparent);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_prompt);
		((TextView) findViewById(R.id.title)).setText(message);
	}
}
