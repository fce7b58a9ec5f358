/*
 * Runs the email registration form. submitRegister checks the email, then the password, then the
 * agreement box, and stops with a toast at the first failure. On success it queues a
 * RegisterRequest holding a new UserAccount, with a callback that keeps the email and password,
 * and then shows a waiting dialog.
 */
package com.um.youpai.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.youpai.R;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.account.UserAccount;
import com.um.youpai.net.account.RegisterRequest;
import com.um.youpai.util.EmailUtil;

public class AccountRegisterEmailUI extends BaseActivity {

	private EditText emailInput;

	private EditText passwordInput;

	private CheckBox agreeBox;

	private TextView agreePrompt;

	private final int requestCode = IdGenerator.nextId();
	
	/**
	 * Package-visible and not used in this file.
	 */
	final int waitRequestCode = IdGenerator.nextId();

	private View.OnClickListener clickListener = new AccountRegisterEmailClickListener(
			this);

	/**
	 * 初始化组件
	 */
	private void initViews() {
		RelativeLayout rootView = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.act_register_email, null);
		setContentView(rootView);
		rootView.setOnClickListener(clickListener);

		TextView topTitle = (TextView) findViewById(R.id.topText);
		topTitle.setText(getString(R.string.register_phone_Title));
		
		Button backButton = (Button) findViewById(R.id.topBackBtn);
		backButton.setOnClickListener(clickListener);
		Button registButton = (Button) findViewById(R.id.topConfrimBtn);
		registButton.setText(getString(R.string.findpwd_phone_completed));
		registButton.setOnClickListener(clickListener);

		emailInput = (EditText) findViewById(R.id.et_reg_inputemail);
		passwordInput = (EditText) findViewById(R.id.et_reg_inputpsd);
		emailInput.setTypeface(Typeface.MONOSPACE);
		passwordInput.setTypeface(Typeface.MONOSPACE);

		agreeBox = (CheckBox) findViewById(R.id.reg_cb_argee);
		agreePrompt = (TextView) findViewById(R.id.agree_prompt);
		agreePrompt.setOnClickListener(clickListener);
	}

	/**
	 * Accepts 6 to 32 characters inclusive and rejects null or empty. A 32-character password
	 * passes and a 33-character one fails.
	 */
	private boolean isPasswordValid(String psw) {
		return !TextUtils.isEmpty(psw) && psw.length() >= 6 && psw.length() <= 32;
	}

	final void submitRegister() {
		String email = emailInput.getText().toString().trim();
		String pwd = passwordInput.getText().toString().trim();

		// The email must pass EmailUtil and be at most 32 characters after trimming.
		if (!EmailUtil.isValidEmail(email) || email.length() > 32) {
			showToast(getString(R.string.register_emile_invalid), true);
			return;
		}

		if (!isPasswordValid(pwd)) {
			showToast(getString(R.string.login_pwdTips), true);
			return;
		}
		if (!agreeBox.isChecked()) {
			showToast(getString(R.string.register_phone_agreement_nchecked),
					true);
			return;
		}

		final UserAccount account = new UserAccount(email, pwd, true, true);
		
		RegisterEmailCallback callback = new RegisterEmailCallback(this, email, pwd);

		// The same requestCode keys both the request and the waiting dialog shown after it is
		// queued.
		RegisterRequest request = new RegisterRequest(requestCode, callback, account);
		RequestManager.getInstance().enqueue(request);

		showDialog(requestCode, getString(R.string.waitting));
	}

	@Override
	public void finish() {
		// The keyboard is hidden before the activity closes.
		hideKeyboard();
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initViews();
	}
}
