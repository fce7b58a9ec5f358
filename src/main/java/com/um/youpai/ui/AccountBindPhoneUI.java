/*
 * Runs a two-step phone binding flow: requestCode sends the number to the server for a
 * verification code, and submitVerifyCode sends the typed code back. phoneUnbound is set once in
 * the constructor from the account's stored phone. It picks the title, whether the number field is
 * locked, and whether each step uses the bind action or the unbind (change) action. Each of the
 * four request kinds has its own ID, and both code submissions report to the same callback. The
 * handler carries a countdown task and a verify timeout task, and finish removes both before
 * closing.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.net.account.BindUnbindRequest;
import com.um.youpai.util.EmailUtil;
import com.um.youpai.util.NetworkUtil;

public class AccountBindPhoneUI extends BaseActivity {
	/** 输入手机号码EditText */
	EditText phoneEdit;
	/** 输入验证码EditText */
	EditText codeEdit;

	/** 获取验证码Button */
	Button codeButton;

	/** 确认提交Button */
	private Button confirmButton;

	/**
	 * Number last accepted by requestCode; it is set only after the network and format checks
	 * pass.
	 */
	String phone;
	Handler handler = new Handler();

	/** 标识手机是否尚未绑定 */
	boolean phoneUnbound = true;

	public AccountBindPhoneUI() {
		try {
			// Runs after the field initializer; if reading the account throws, the flow stays in
			// bind mode.
			phoneUnbound = TextUtils.isEmpty(App.getInstance().getAccount().getPhone());
		}
		catch (Exception e) {
			// 读取失败时保持默认值
		}
	}

	/** 通讯ID */
	private final int bindRequestId = IdGenerator.nextId();
	/**
	 * One ID per request kind, fixed for the life of this activity.
	 */
	private final int changeRequestId = IdGenerator.nextId();
	private final int verifyBindRequestId = IdGenerator.nextId();
	private final int verifyChangeRequestId = IdGenerator.nextId();

	/** 点击监听器 */
	private View.OnClickListener clickListener = new BindPhoneClickListener(this);

	/** 绑定请求返回结果回调 */
	private ResultCallback bindCallback = new BindPhoneResultCallback(this);
	/** 解绑手机号码返回结果回调 */
	private ResultCallback changeCallback = new AccountBindPhoneCallback(this);
	/** 验证码提交回调 */
	private ResultCallback verifyCallback = new BindPhoneResponseHandler(this);
	/**
	 * 按钮自动恢复点击状态
	 */
	Runnable countdownTask = new EnableFieldsRunnable(this);

	/**
	 * AccountBindPhoneUI界面自动结束
	 */
	Runnable verifyTimeoutTask = new FinishTask(this);

	/**
	 * 初始化手机绑定界面上的各个控件
	 */
	@SuppressWarnings("deprecation")
	private void initLayout() {
		LayoutInflater inflater = this.getLayoutInflater();
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.act_bind_unbind_phone, null);
		setContentView(view);
		view.setOnClickListener(clickListener);
		((TextView) view.findViewById(R.id.topText)).setText(this.getString(phoneUnbound ? R.string.bindPhone_bind : R.string.bindPhone_nobind));
		Button button = (Button) view.findViewById(R.id.topBackBtn);
		button.setOnClickListener(clickListener);
		confirmButton = (Button) view.findViewById(R.id.topConfrimBtn);
		confirmButton.setOnClickListener(clickListener);
		confirmButton.setText(this.getString(R.string.confirm));
		codeButton = (Button) view.findViewById(R.id.getVerifycodeBtn);
		codeButton.setOnClickListener(clickListener);
		phoneEdit = (EditText) view.findViewById(R.id.phoneET);
		// A bound number is shown but made non-focusable, so it cannot be typed into.
		if (!phoneUnbound) {
			phoneEdit.setText(App.getInstance().getAccount().getPhone());
			phoneEdit.setFocusable(false);
		}
		codeEdit = (EditText) view.findViewById(R.id.verifyCodeET);
	}

	/**
	 * Sends no request when offline or when p fails the phone check; otherwise stores p in phone
	 * and enqueues a bind-mobile or unbind-mobile request, depending on phoneUnbound.
	 */
	final void requestCode(final String p) {
		if (!NetworkUtil.isNetworkAvailable()) {
			showToast(getString(R.string.more_detect_internet), true);
		}
		else if (!EmailUtil.isValidPhone(p)) {
			showToast(getString(R.string.register_phone_phoneNum_invaild), false);
		}
		else {
			phone = p;
			if (phoneUnbound) {
				BindUnbindRequest request = new BindUnbindRequest(bindRequestId, bindCallback, App.getInstance().getAccount(), phone, BindUnbindRequest.ACTION_BIND_MOBILE);
				RequestManager.getInstance().enqueue(request);
			}
			else {
				BindUnbindRequest request = new BindUnbindRequest(changeRequestId, changeCallback, App.getInstance().getAccount(), phone, BindUnbindRequest.ACTION_UNBIND_MOBILE);
				RequestManager.getInstance().enqueue(request);
			}
		}
	}

	/**
	 * 提交验证码
	 * @param code 验证码
	 */
	final void submitVerifyCode(final String code) {
		if (!NetworkUtil.isNetworkAvailable()) {
			showToast(getString(R.string.more_detect_internet), true);
		}
		else if (!EmailUtil.isValidPhone(phoneEdit.getText().toString().trim())) {
			showToast(this.getString(R.string.register_phone_phoneNum_invaild), false);
		}
		else if (TextUtils.isEmpty(code)) {
			showToast(this.getString(R.string.register_phone_verifycode_invaild), true);
		}
		else {
			// Bind and change submissions share verifyCallback and differ only in request ID and
			// action.
			if (phoneUnbound) {
				BindUnbindRequest request = new BindUnbindRequest(verifyBindRequestId, verifyCallback, App.getInstance().getAccount(), code, BindUnbindRequest.ACTION_SUBMIT_MOBILE_CODE);
				RequestManager.getInstance().enqueue(request);
			}
			else {
				BindUnbindRequest request = new BindUnbindRequest(verifyChangeRequestId, verifyCallback, App.getInstance().getAccount(), code, BindUnbindRequest.ACTION_SUBMIT_UNBIND_CODE);
				RequestManager.getInstance().enqueue(request);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		// Both pending tasks are removed so that neither runs on a finished activity.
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
}
