/*
 * Runs the login screen: it builds the form, fills the account field from stored users, checks the
 * typed credentials and queues a LoginRequest whose result goes to AccountLoginCallback.
 * Third-party login starts from onActivityResult: a successful result for request 1 queues an
 * AccountAuthRequest and then submits a follow task. initViews must run before initData, because
 * initData writes into phoneInput. A broadcast receiver for the "com.open.share" action is
 * registered in initData and released in onDestroy. Package-private members such as loginView,
 * chooseMode, doLogin and loginThirdParty can be reached by the helper listener and callback
 * classes in the same package.
 */
package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Selection;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.open.share.ShareManager;
import com.open.share.sina.SinaShareHelper;
import com.open.share.task.Task;
import com.open.share.task.TaskExecutor;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.dao.UserDao;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.account.UserAccount;
import com.um.youpai.net.account.AccountAuthRequest;
import com.um.youpai.request.LoginRequest;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.PrefsUtil;
import com.um.youpai.util.StringUtils;

import java.util.ArrayList;

/**
 * 用户登录
 *
 */
public class AccountLoginUI extends BaseActivity {
	/**
	 * 手机号/账号 输入框
	 */
	private EditText phoneInput;
	/**
	 * 密码 输入框
	 */
	private EditText passwordInput;
	/**
	 * 登录 按钮
	 */
	TextView loginView;
	/**
	 * 注册 按钮
	 */
	private TextView registerView;
	/**
	 * 忘记密码 按钮
	 */
	private TextView forgetPwdView;

	/**
	 * Set in initData from the CHOICE_MODE intent extra, false when the extra is absent; this file
	 * never reads it.
	 */
	boolean chooseMode = false;

	/**
	 * Generated once for each activity instance; doLogin passes the same id to showDialog and to
	 * LoginRequest, so the waiting dialog and the request share one id.
	 */
	private final int requestCode = IdGenerator.nextId();

	// 点击监听
	private View.OnClickListener clickListener = new AccountLoginClickListener(this);

	/**
	 * 初始化布局
	 */
	private void initViews() {
		// 填充 布局内容 R.layout.act_login 通过填充器
		LinearLayout rootView = (LinearLayout) getLayoutInflater().inflate(R.layout.act_login, null);
		// 设置内容
		setContentView(rootView);
		// 设置 点击监听
		rootView.setOnClickListener(clickListener);
		// 查找返回按键 并设置
		Button backButton = (Button) findViewById(R.id.topBackBtn);

		TextView topTitle = (TextView) findViewById(R.id.topText);
		topTitle.setText(getString(R.string.login_title));

		// 查找第三方 QQ、sina 按键
		ImageButton sinaButton = (ImageButton) findViewById(R.id.act_login_sina);
		// Both third-party buttons share clickListener with the rest of the screen, so one
		// listener tells every click apart.
		ImageButton tengxunButton = (ImageButton) findViewById(R.id.act_login_tengxun);
		// 设置 点击监听
		sinaButton.setOnClickListener(clickListener);
		tengxunButton.setOnClickListener(clickListener);
		// 查找电话 并设置输入
		phoneInput = (EditText) findViewById(R.id.et_login_inputphone);
		passwordInput = (EditText) findViewById(R.id.et_login_inputpsd);
		// Both fields get the same monospace typeface, so typed characters line up evenly.
		phoneInput.setTypeface(Typeface.MONOSPACE);
		passwordInput.setTypeface(Typeface.MONOSPACE);
		// 密码 监听
		passwordInput.setOnEditorActionListener(new AccountLoginEditorListener(this));
		// 查找登录按钮 并设置
		loginView = (TextView) findViewById(R.id.loginBtn);
		// 查找注册按钮
		registerView = (TextView) findViewById(R.id.btn_createaccount);
		// 查找 忘记密码
		forgetPwdView = (TextView) findViewById(R.id.tv_forgetpsd);
		// 以上监听，设置 点击监听
		backButton.setOnClickListener(clickListener);
		loginView.setOnClickListener(clickListener);
		registerView.setOnClickListener(clickListener);
		forgetPwdView.setOnClickListener(clickListener);
	}

	/**
	 * Registered in initData and unregistered in onDestroy, which then sets it to null; the null
	 * check there stops a second unregister call.
	 */
	private BroadcastReceiver shareReceiver = new AccountLoginShareReceiver(this);

	/**
	 * 第三方登录后，关注官方账号
	 *
	 * @param type 平台类型（1 新浪，2 腾讯）
	 */
	void followShareAccount(int type) {
		// A follow task is built only for type 1 or type 2, and only when the boolean
		// "<type>_isFollow" in the "openshare_setting_dynamic" preferences is true. That flag
		// defaults to true when unset. Any other type does nothing.
		Task task = null;
		if (type == 1) {
			if (PrefsUtil.getBoolean("openshare_setting_dynamic", "1_isFollow", true)) {
				Bundle args = new Bundle();
				args.putString("bundle_key_uid", "1234567890");
				task = ShareManager.getInstance().createFollowTask(1, args, null);
				TaskExecutor.getInstance().submit(task);
			}
		} else if (type == 2) {
			if (PrefsUtil.getBoolean("openshare_setting_dynamic", "2_isFollow", true)) {
				Bundle args = new Bundle();
				args.putString("bundle_key_uid", "example_account");
				task = ShareManager.getInstance().createFollowTask(2, args, null);
				TaskExecutor.getInstance().submit(task);
			}
		}
	}

	/**
	 * Shows a waiting dialog and queues an auth request. Its nonce is the current time formatted
	 * as a 14-digit string down to the second. Unlike doLogin, each call takes a fresh IdGenerator
	 * id, and the dialog is shown without a request id.
	 */
	final void loginThirdParty(int type) {
		showDialog(getString(R.string.waitting));
		String nonce = DateUtils2.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmss");
		AccountAuthRequest request = new AccountAuthRequest(type, nonce, IdGenerator.nextId(),
				new AccountLoginRetryCallback(this));
		RequestManager.getInstance().enqueue(request);
	}

	/**
	 * 初始化 数据
	 */
	private void initData() {
		// The field is prefilled only when "currentID" in the "moka" preferences is non-empty.
		// Users are scanned from the last entry back to the first, and the first whose last login
		// type is not 6 is used. For types [1, 6, 6] the scan skips indexes 2 and 1 and fills from
		// index 0. An empty list, or one where every type is 6, leaves the field blank.
		if (StringUtils.isNotEmpty(PrefsUtil.getString("moka", "currentID", ""))) {
			UserDao dao = new UserDao();
			ArrayList<UserAccount> list = dao.getAllUsers();
			int i = list.size() - 1;
			while (i >= 0) {
				UserAccount user = list.get(i);
				// 最后登录类型 不等于 6
				if (user.getLastLoginType() != 6) {
					// 获取 最后登录 id
					String phone = user.getLastLoginId();
					phoneInput.setText(phone);
					// Moves the cursor to the end of the prefilled text so typing continues after
					// it.
					Selection.setSelection(phoneInput.getText(), phoneInput.getText().length());
					break;
				}
				i = i - 1;
			}
		}

		chooseMode = getIntent().getBooleanExtra("CHOICE_MODE", false);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.open.share");
		// From API 33 a runtime receiver must state whether it is exported; RECEIVER_NOT_EXPORTED
		// limits it to broadcasts from this app. Older versions take no flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(shareReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(shareReceiver, filter);
		}
	}

	/**
	 * Both values are trimmed before they are checked. The id only has to be non-empty. The
	 * password must be 6 to 32 characters after trimming, so "  abc12  " becomes "abc12" (length
	 * 5) and is rejected with a toast.
	 */
	final void doLogin() {
		String id = phoneInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();

		if (!StringUtils.isNotEmpty(id)) {
			showToast(App.getInstance().getString(R.string.login_id_NullPrompt), true);
			return;
		}

		if (!StringUtils.isNotEmpty(password) || password.length() < 6 || password.length() > 32) {
			showToast(App.getInstance().getString(R.string.login_pwdTips), true);
			return;
		}

		// The dialog is shown before the request is queued and is keyed by requestCode, the same
		// id the request carries.
		showDialog(requestCode, getString(R.string.waitting));
		LoginRequest request = new LoginRequest(id, password, true, true, requestCode, new AccountLoginCallback(this));
		RequestManager.getInstance().enqueue(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; any other code is ignored here after super has run.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:// 新浪微博授权
				// Login and the follow task both run only when SinaShareHelper reports that it
				// handled the result.
				if (SinaShareHelper.handleResult(requestCode, resultCode, data, this)) {
					// 数据返回
					loginThirdParty(1);
					// 关注官方账号
					followShareAccount(1);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, which initViews calls
		// next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		if (shareReceiver != null) {
			unregisterReceiver(shareReceiver);
			shareReceiver = null;
		}
		super.onDestroy();
	}
}
