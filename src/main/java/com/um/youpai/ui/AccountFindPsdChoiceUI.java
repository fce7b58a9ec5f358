/*
 * Shows a title-less screen offering two ways to recover a password, by phone or by email, each
 * with an explanatory line. The back button and both option rows share one click listener, and
 * each carries a distinct integer tag: 1, 2 or 3.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.youpai.R;

public class AccountFindPsdChoiceUI extends BaseActivity {

	/** 返回标志 */
	private final int backTag = 1;
	/** 手机找回标志 */
	private final int phoneTag = 2;
	/** 邮箱找回标志 */
	private final int mailTag = 3;

	private View.OnClickListener clickListener = new AccountFindPsdClickListener(this);

	/**
	 * 初始化界面各个控件
	 */
	private void initViews() {
		/** 回退按钮 */
		Button button = (Button) findViewById(R.id.topBackBtn);
		button.setOnClickListener(clickListener);
		// setTag boxes the int as an Integer, so a listener reading the tag gets back the same 1,
		// 2 or 3.
		button.setTag(backTag);

		/** 顶部标题 */
		((TextView) findViewById(R.id.topText)).setText(getString(R.string.findpwd_choice_title));

		/** 手机找回 */
		RelativeLayout phoneLayout = (RelativeLayout) findViewById(R.id.findPwdPhone);
		((TextView) phoneLayout.findViewById(R.id.left)).setText(getString(R.string.findpwd_choice_phone));
		// A state selector background lets the row's look follow its pressed state, since the row
		// is clickable.
		phoneLayout.setBackgroundResource(R.drawable.selector_img_all_frame);
		phoneLayout.setOnClickListener(clickListener);
		phoneLayout.setTag(phoneTag);

		/** 手机找回说明语句 */
		TextView textView = (TextView) findViewById(R.id.findPwdPhonePrompt);
		textView.setText(getString(R.string.findpwd_choice_phone_Instrumentation));

		/** 邮箱找回 */
		RelativeLayout mailLayout = (RelativeLayout) findViewById(R.id.findpwdMail);
		((TextView) mailLayout.findViewById(R.id.left)).setText(getString(R.string.findpwd_choice_mail));
		mailLayout.setBackgroundResource(R.drawable.selector_img_all_frame);
		mailLayout.setOnClickListener(clickListener);
		mailLayout.setTag(mailTag);

		/** 邮箱找回说明语句 */
		textView = (TextView) findViewById(R.id.findpwdMailPrompt);
		textView.setText(getString(R.string.findpwd_choice_mail_Instrumentation));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, or Android rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_choice_reg_findpwd);
		initViews();
	}

}
