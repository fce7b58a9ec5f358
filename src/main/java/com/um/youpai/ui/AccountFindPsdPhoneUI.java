/*
 * Recovers a password by phone across two pages of a ViewFlipper: page one takes the number and a
 * verification code, page two takes the new password. sendCode asks the server to text a code.
 * goToNextStep only validates the inputs locally, stores phone and code, and flips forward.
 * submitNewPassword sends number, code and new password in one reset request. submitReset then
 * logs in with the number and the new password, so it relies on submitNewPassword having stored
 * both. The confirm button's text tracks the page, and back returns to page one before leaving the
 * screen.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.um.youpai.R;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.net.account.FindPasswordRequest;
import com.um.youpai.net.account.SubmitFindPwdCodeRequest;
import com.um.youpai.request.LoginRequest;
import com.um.youpai.util.EmailUtil;
import com.um.youpai.util.NetworkUtil;

public class AccountFindPsdPhoneUI extends BaseActivity {
	/** 顶部滑（平）动容器*/
	ViewFlipper flipper;
	
	/** 输入手机号码EditText */
	EditText phoneEdit;
	/** 输入验证码EditText */
	private EditText codeEdit;
	/** 新密码EditText */
	private EditText mailEdit;
	
	/** 获取验证码Button */
	Button codeButton;

	/** 确认提交Button */
	private Button confirmButton;

	/**
	 * Filled by sendCode and goToNextStep, and read by the reset and login requests.
	 */
	private String phone;
	private String code;
	/**
	 * Set only once the new password passes the length check; submitReset logs in with it.
	 */
	private String newPassword;
	
	Handler handler = new Handler();

	/** 通讯ID */
	private final int sendCodeRequestId = IdGenerator.nextId();
	private final int resetRequestId = IdGenerator.nextId();
	private final int submitRequestId = IdGenerator.nextId();
	
	/** 点击监听器 */
	private View.OnClickListener clickListener = new AccountFindPsdClickListener2(this);

	/** 发送验证码返回结果回调 */
	private ResultCallback codeCallback = new AccountFindResultListener(this);
	
	/**
	 * 按钮自动恢复点击状态
	 */
	Runnable countdownTask = new AccountFindPsdEnableTask(this);
	
	/**
	 * AccountFindPsdPhoneUI界面自动结束
	 */
	private Runnable verifyTimeoutTask = new AccountFindPsdFinishTask(this);
	
	/** 设置新密码返回结果回调 */
	private ResultCallback resetCallback = new AccountFindPsdCallback(this);

	/**
	 * 初始化界面上的各个控件
	 */
	@SuppressWarnings("deprecation")
	private void initLayout() {
		LayoutInflater inflater = this.getLayoutInflater();
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.act_findpwd_phone, null);
		setContentView(view);
		view.setOnClickListener(clickListener);
		((TextView)findViewById(R.id.topText)).setText(getString(R.string.findpwd_phone_title));
		((Button)findViewById(R.id.topBackBtn)).setOnClickListener(clickListener);
		confirmButton = (Button)findViewById(R.id.topConfrimBtn);
		confirmButton.setOnClickListener(clickListener);
		confirmButton.setText(getString(R.string.register_phone_next));
		flipper = (ViewFlipper)findViewById(R.id.findpwdVF);
		codeButton = (Button) flipper.findViewById(R.id.getVerifycodeBtn);
		codeButton.setOnClickListener(clickListener);
		phoneEdit = (EditText) flipper.findViewById(R.id.phoneET);
		codeEdit = (EditText) flipper.findViewById(R.id.verifyCodeET);
		mailEdit = (EditText) flipper.findViewById(R.id.mailET);
	}

	/**
	 * 获取验证码
	 */
	final void sendCode() {
		String p = phoneEdit.getText().toString().trim();
		// The network is checked first, then the format; phone is overwritten only when both pass.
		if (!NetworkUtil.isNetworkAvailable()) {
			showToast(getString(R.string.more_detect_internet), true);
		}
		else if (!EmailUtil.isValidPhone(p)) {
			showToast(getString(R.string.register_phone_phoneNum_invaild), false);
		}
		else {
			phone = p;
			FindPasswordRequest request = new FindPasswordRequest(this.sendCodeRequestId, this.codeCallback, phone, 2);
			RequestManager.getInstance().enqueue(request);
		}
	}

	/**
	 * 进行下一步操作
	 */
	final void goToNextStep() {
		// No server call here: the code is only checked for emptiness and is sent later with the
		// reset request.
		if (!EmailUtil.isValidPhone(phoneEdit.getText().toString().trim())) {
			showToast(getString(R.string.register_phone_phoneNum_invaild), false);
		}
		else if (TextUtils.isEmpty(codeEdit.getText().toString())) {
			showToast(getString(R.string.register_phone_verifycode_invaild), true);
		}
		else {
			phone = phoneEdit.getText().toString().trim();
			code = codeEdit.getText().toString().trim();
			// Flips only from page 0; on any other page the stored values are still refreshed, but
			// the view stays where it is.
			if (flipper.getDisplayedChild() == 0) {
				flipper.setInAnimation(AnimationUtils.loadAnimation( this, R.anim.animation_right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation( this, R.anim.animation_left_out));
				flipper.showNext();
				confirmButton.setText(getString(R.string.findpwd_phone_completed));
			}
		}
	}
	
	/**
	 * 重设密码
	 */
	final void submitNewPassword() {
		if (!NetworkUtil.isNetworkAvailable()) {
			showToast(getString(R.string.more_detect_internet), true);
		}
		else {
			String pwd = mailEdit.getText().toString().trim();
			// Accepts 6 to 32 characters after trimming: "abc12" (5 characters) is rejected, a
			// 6-character password passes, and 33 characters are rejected.
			if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 32) {
				showToast(getString(R.string.login_pwdTips), true);
			}
			else {
				newPassword = pwd;
				// Uses the phone and code stored by goToNextStep, not the current field text.
				SubmitFindPwdCodeRequest request = new SubmitFindPwdCodeRequest(this.resetRequestId, this.resetCallback, phone, newPassword, code);
				RequestManager.getInstance().enqueue(request);
				showDialog(this.resetRequestId, this.getString(R.string.waitting));
			}
		}
	}
	
	/**
	 * 回到上一步操作
	 * @return <code>true</code>已回到上一步操作；<code>false</code>未回到上一步操作（已回到初始步骤）
	 */
	final boolean goToPreviousStep() {
		boolean rtn = false;
		// Steps back only from the last page; from page 0 it returns false, so the caller can fall
		// through to the default back handling.
		if (flipper.getDisplayedChild() == flipper.getChildCount() - 1) {
			flipper.setInAnimation(AnimationUtils.loadAnimation( this, R.anim.animation_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation( this, R.anim.animation_right_out));
			flipper.showPrevious();
			confirmButton.setText(getString(R.string.register_phone_next));
			rtn = true;
		}
		return rtn;
	}

	/**
	 * 登录操作
	 */
	final void submitReset() {
		// The waiting dialog opens before the login request is enqueued, under the same ID.
		showDialog(this.submitRequestId, this.getString(R.string.waitting));
		LoginRequest request = new LoginRequest(phone, newPassword, true, true, this.submitRequestId, new AccountFindPsdLoginCallback(this));
		RequestManager.getInstance().enqueue(request);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		// Both handler tasks are removed so that neither runs after the activity has finished.
		handler.removeCallbacks(countdownTask);
		handler.removeCallbacks(verifyTimeoutTask);
		hideKeyboard();
		super.finish();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		initLayout();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtn;

		// Only the first back press (repeat count 0) is considered, and it is consumed only when
		// goToPreviousStep actually moved back; on page 0 the default back handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 && this.goToPreviousStep()) {
			rtn = true;
		}
		else {
			rtn = super.onKeyDown(keyCode, event);
		}
		return rtn;
	}
}
