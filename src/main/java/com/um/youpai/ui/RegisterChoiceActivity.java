/*
 * Offers registration by phone or by mail, plus a back button, on a layout shared with the
 * find-password screen. All three views share one click listener and are told apart by the integer
 * tags 1, 2 and 3.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.youpai.R;

public class RegisterChoiceActivity extends BaseActivity {

	/**
	 * These values are autoboxed to Integer by setTag. The shared listener reads them back to pick
	 * the action.
	 */
	private final int backTag = 1;
	private final int phoneTag = 2;
	private final int mailTag = 3;
	
	private View.OnClickListener clickListener = new AccountRegisterChoiceClickListener(this);
	
	public RegisterChoiceActivity() {
	}

	private void initViews() {
		// rl and tv are reused for each row in turn.
		RelativeLayout rl = null;
		TextView tv = null;
		
		Button backBtn = (Button) findViewById(R.id.topBackBtn);
		backBtn.setOnClickListener(clickListener);
		backBtn.setTag(backTag);
		
		TextView titleTV = (TextView) findViewById(R.id.topText);
		titleTV.setText(getString(R.string.register_choice_Title));
		
		rl = (RelativeLayout) findViewById(R.id.findPwdPhone);
		// Both rows use the same child id "left", so it is looked up inside each row rather than
		// from the activity root.
		tv = (TextView) rl.findViewById(R.id.left);
		tv.setText(getString(R.string.register_choice_Phone));
		rl.setBackgroundResource(R.drawable.selector_img_all_frame);
		rl.setOnClickListener(clickListener);
		rl.setTag(phoneTag);

		// The prompt sits outside the row, so it is found from the activity root.
		tv = (TextView) findViewById(R.id.findPwdPhonePrompt);
		tv.setText(getString(R.string.register_choice_Phone_Instrumentation));
		
		rl = (RelativeLayout) findViewById(R.id.findpwdMail);
		tv = (TextView) rl.findViewById(R.id.left);
		tv.setText(getString(R.string.register_choice_Mail));
		rl.setBackgroundResource(R.drawable.selector_img_all_frame);
		rl.setOnClickListener(clickListener);
		rl.setTag(mailTag);
		
		tv = (TextView) findViewById(R.id.findpwdMailPrompt);
		tv.setText(getString(R.string.register_choice_Mail_Instrumentation));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_choice_reg_findpwd);
		initViews();
	}

}
