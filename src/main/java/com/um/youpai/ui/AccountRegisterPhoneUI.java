/*
 * Runs a two-page phone sign-up inside one ViewFlipper: the first page takes a phone number and a
 * verification code, and the second takes a password and an agreement checkbox.
 * checkPhoneAndSendCode validates the number and queues a code request. checkVerifyCodeAndNext
 * stores the number and code and flips forward. submitRegister sends them with the password as a
 * registration request and shows a waiting dialog. submitRegister reads the stored phoneNumber and
 * verifyCode rather than the fields, so checkVerifyCodeAndNext must have run first.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.um.youpai.R;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.account.UserAccount;
import com.um.youpai.net.account.PhoneRegisterRequest;
import com.um.youpai.net.account.RegisterV2Request;
import com.um.youpai.util.EmailUtil;
import com.um.youpai.util.NetworkUtil;

/** 手机号注册 */
public class AccountRegisterPhoneUI extends BaseActivity {

	/**
	 * Page 0 holds the phone and code fields, and the last page holds the password field;
	 * goBackStep compares against the last index rather than 1.
	 */
	ViewFlipper flipper;
	String phoneNumber, password;
	Button verifyCodeButton;
	private Button nextButton;
	private String verifyCode;
	EditText phoneEdit;
	private EditText verifyCodeEdit, emailEdit;
	private CheckBox agreeCheckBox;
	private TextView agreePrompt;
	/**
	 * Created on the thread that constructs the activity; finish clears hideTipTask and
	 * timeoutTask from it so neither runs after the screen closes.
	 */
	Handler handler = new Handler();

	private void initViews() {
		LinearLayout mainLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.act_rigister_phone, null);
		setContentView(mainLayout);
		mainLayout.setOnClickListener(clickListener);

		((TextView) this.findViewById(R.id.topText)).setText(this.getString(R.string.register_phone_Title));

		Button backButton = (Button) this.findViewById(R.id.topBackBtn);
		backButton.setOnClickListener(clickListener);

		nextButton = (Button) this.findViewById(R.id.topConfrimBtn);
		nextButton.setOnClickListener(clickListener);
		nextButton.setText(getString(R.string.register_phone_next));

		flipper = (ViewFlipper) this.findViewById(R.id.findpwdVF);
		// 第一页手机号码获取验证码
		verifyCodeButton = (Button) flipper.findViewById(R.id.getVerifycodeBtn);
		verifyCodeButton.setOnClickListener(clickListener);

		phoneEdit = (EditText) flipper.findViewById(R.id.phoneET);
		verifyCodeEdit = (EditText) flipper.findViewById(R.id.verifyCodeET);
		// 第二页填写密码
		emailEdit = (EditText) flipper.findViewById(R.id.mailET);
		((TextView) this.findViewById(R.id.labelTV)).setText(getString(R.string.register_email_Pwd));

		agreeCheckBox = (CheckBox) findViewById(R.id.reg_cb_argee);
		agreePrompt = (TextView) findViewById(R.id.agree_prompt);
		agreePrompt.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new AccountRegisterPhoneClickListener(this);

	/**
	 * Each activity instance draws its own ids from IdGenerator; registerTaskId is also the id of
	 * the waiting dialog opened in submitRegister.
	 */
	private final int sendCodeTaskId = IdGenerator.nextId();
	private final int registerTaskId = IdGenerator.nextId();
	final int waitTaskId = IdGenerator.nextId();
	private ResultCallback sendCodeListener = new RegisterPhoneCodeCallback(this);
	Runnable hideTipTask = new RegisterPhoneEnableRunnable(this);
	private Runnable timeoutTask = new RegisterPhoneFinishRunnable(this);

	/**
	 * Connectivity is checked before the number format, so an offline user sees the network toast
	 * even for a malformed number; phoneNumber changes only when a request is actually queued.
	 */
	final void checkPhoneAndSendCode() {
		String phone = phoneEdit.getText().toString().trim();
		if (!NetworkUtil.isNetworkAvailable()) {
			showToast(getString(R.string.more_detect_internet), true);
		} else if (!EmailUtil.isValidPhone(phone)) {
			showToast(getString(R.string.register_phone_phoneInvaild), false);
		} else {
			phoneNumber = phone;
			PhoneRegisterRequest request = new PhoneRegisterRequest(sendCodeTaskId, sendCodeListener, 1, phoneNumber);
			RequestManager.getInstance().enqueue(request);
		}
	}

	/**
	 * Needs no network, and revalidates the number because the field stays editable after a code
	 * was sent. The emptiness test reads the untrimmed text, so a code of only spaces passes and
	 * is stored as an empty string.
	 */
	final void checkVerifyCodeAndNext() {
		String phone = phoneEdit.getText().toString().trim();
		if (!EmailUtil.isValidPhone(phone)) {
			showToast(getString(R.string.register_phone_phoneInvaild), false);
		} else if (TextUtils.isEmpty(verifyCodeEdit.getText().toString())) { // 验证码不能为空
			showToast(getString(R.string.register_phone_verifycode_invaild), true);
		} else {
			phoneNumber = phoneEdit.getText().toString().trim();
			verifyCode = verifyCodeEdit.getText().toString().trim();
			// 在第一页
			if (flipper.getDisplayedChild() == 0) {
				flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.animation_right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.animation_left_out));
				flipper.showNext(); // 跳转到第二页
				nextButton.setText(getString(R.string.register_phone_completed));
			}
		}
	}

	/**
	 * Checks run in the order network, password length, agreement; the first failure shows its
	 * toast and nothing is sent. Length is measured after trimming and must be 6 to 32, so "abc12"
	 * (5) is rejected and "abc123" (6) is accepted.
	 */
	final void submitRegister() {
		if (!NetworkUtil.isNetworkAvailable()) {
			showToast(getString(R.string.more_detect_internet), true);
		} else {
			String password = emailEdit.getText().toString().trim();
			if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 32) {
				showToast(getString(R.string.login_pwdTips), true);
			} else if (!agreeCheckBox.isChecked()) {
				showToast(getString(R.string.register_phone_agreement_nchecked), true);
			} else {
				this.password = password;
				UserAccount acc = new UserAccount(phoneNumber, password, true, true);
				RegisterV2Request task = new RegisterV2Request(registerTaskId, registerListener, acc, verifyCode, null);
				RequestManager.getInstance().enqueue(task);
				showDialog(registerTaskId, getString(R.string.waitting));
			}
		}
	}

	/**
	 * Returns true only when it moved back from the last page, telling the caller the step was
	 * consumed; the animations mirror the forward ones.
	 */
	final boolean goBackStep() {
		boolean goBack = flipper.getDisplayedChild() == flipper.getChildCount() - 1;
		if (goBack) { // 在第二页
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.animation_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.animation_right_out));
			flipper.showPrevious();
			nextButton.setText(getString(R.string.register_phone_next));
		}
		return goBack;
	}

	public ResultCallback registerListener = new RegisterPhoneLoginCallback(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Short-circuit order means goBackStep runs only on a first, non-repeated back press; if
		// it flips back the event is consumed, otherwise default back handling continues.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && goBackStep()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		handler.removeCallbacks(hideTipTask);
		handler.removeCallbacks(timeoutTask);
		hideKeyboard();
		super.finish();
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Window features must be requested before content is set, so this has to precede
		// initViews and its setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		initViews();
	}
}
