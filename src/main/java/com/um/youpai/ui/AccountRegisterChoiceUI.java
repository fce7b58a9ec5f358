/*
 * Offers a choice between phone and email registration on a shared choice layout. The back button
 * and both rows carry distinct tags and share one click listener.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.youpai.R;

public class AccountRegisterChoiceUI extends BaseActivity {

	/**
	 * These tag values (1, 2, 3) let the shared click listener tell the back button, the phone row
	 * and the mail row apart.
	 */
	private final int backTag = 1;
	
	private final int phoneTag = 2;
	
	private final int mailTag = 3;

	private void initViews() {
		Button backButton = (Button) findViewById(R.id.topBackBtn);
		backButton.setOnClickListener(clickListener);
		backButton.setTag(backTag);
		TextView topTitle = (TextView) findViewById(R.id.topText);
		topTitle.setText(getString(R.string.register_choice_Title));

		// The view ids come from the layout this screen shares, so the registration text is set
		// here in code.
		RelativeLayout phone = (RelativeLayout) findViewById(R.id.findPwdPhone);
		TextView phoneText = (TextView) phone.findViewById(R.id.left);
		phoneText.setText(getString(R.string.register_choice_Phone));
		phone.setBackgroundResource(R.drawable.selector_img_all_frame);
		phone.setOnClickListener(clickListener);
		phone.setTag(phoneTag);
		TextView phoneTextInstrumentation = (TextView) findViewById(R.id.findPwdPhonePrompt);
		phoneTextInstrumentation.setText(getString(R.string.register_choice_Phone_Instrumentation));

		RelativeLayout email = (RelativeLayout) findViewById(R.id.findpwdMail);
		TextView emailText = (TextView) email.findViewById(R.id.left);
		emailText.setText(getString(R.string.register_choice_Mail));
		email.setBackgroundResource(R.drawable.selector_img_all_frame);
		email.setOnClickListener(clickListener);
		email.setTag(mailTag);
		TextView emailTextInstrumentation = (TextView) findViewById(R.id.findpwdMailPrompt);
		emailTextInstrumentation.setText(getString(R.string.register_choice_Mail_Instrumentation));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The content view is set before initViews because findViewById needs the inflated layout.
		setContentView(R.layout.common_choice_reg_findpwd);
		initViews();
	}

	/**
	 * Assigned during construction, before onCreate, so initViews can attach it.
	 */
	private View.OnClickListener clickListener = new AccountRegisterChoiceClickListener(this);
}
