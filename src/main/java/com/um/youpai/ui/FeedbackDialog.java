/*
 * Dialog for sending a suggestion. onCreate sets the layout, turns off cancelling on an outside
 * touch, then looks up the text field and both buttons. A single FeedbackDialogClickListener
 * serves both buttons and reads suggestionEdit and the owning activity.
 */
package com.um.youpai.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.um.youpai.R;

public class FeedbackDialog extends Dialog {
	
	final MoreActivity activity;
	/**
	 * Package-visible so the click listener can read and clear the typed text; it stays null until
	 * onCreate runs initViews.
	 */
	EditText suggestionEdit;
	/**
	 * One instance handles both buttons and tells them apart by view id.
	 */
	private View.OnClickListener clickListener = new FeedbackDialogClickListener(this);
	
	protected FeedbackDialog(MoreActivity activity, Context context) {
		super(context, R.style.common_dialog_no_transparent);
		this.activity = activity;
	}

	/**
	 * Must run after setContentView, because findViewById finds these views only once the layout
	 * is set.
	 */
	private void initViews() {
		suggestionEdit = (EditText) findViewById(R.id.feedback_dialog_suggestion);
		// The minimum height is given in pixels: 160 px.
		suggestionEdit.setMinHeight(160);
		Button leftButton = (Button) findViewById(R.id.feedback_dialog_button_left);
		Button rightButton = (Button) findViewById(R.id.feedback_dialog_button_right);
		
		leftButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_feedback);
		setCanceledOnTouchOutside(false);
		initViews();
	}

}
