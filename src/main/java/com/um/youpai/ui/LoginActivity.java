/*
 * Runs the login screen: onCreate removes the title bar, inflates the layout and wires one shared
 * click listener, then prefills the account field from stored users and registers a receiver for
 * "com.open.share" broadcasts, which onDestroy unregisters. Password login checks both fields and
 * enqueues a LoginRequest. Third-party login goes through ShareManager tasks and an
 * AccountAuthRequest, and results go to callback objects built around this activity.
 */
package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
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
import com.um.youpai.account.UserAccount;
import com.um.youpai.dao.UserDao;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.account.AccountAuthRequest;
import com.um.youpai.request.LoginRequest;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.PrefsUtil;
import com.um.youpai.util.StringUtils;

import java.util.ArrayList;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

	// 輸入ID
	private EditText phoneInput;

	// 輸入密碼
	private EditText passwordInput;

	// 忘记密码
	private TextView forgetPasswordView;

	// 新建账号
	private TextView createAccountView;

	// 登录
	TextView loginButton;

	/**
	 * Read from the "CHOICE_MODE" intent extra in restoreLastAccount; it stays false when the
	 * extra is absent.
	 */
	boolean choiceMode = false;

	/**
	 * Created during construction, so it posts to the looper of the thread that builds the
	 * activity.
	 */
	Handler handler = new Handler();

	/**
	 * One id per activity instance; login passes it both to the wait dialog and to the
	 * LoginRequest.
	 */
	private final int sessionKey = IdGenerator.nextId();

	/**
	 * A single listener serves the root layout and every button, and it exists before onCreate
	 * because it is built at field initialisation.
	 */
	private View.OnClickListener clickListener = new LoginClickListener(this);

	private void initViews() {
		LinearLayout l = (LinearLayout) getLayoutInflater().inflate(R.layout.act_login, null);
		setContentView(l);
		// Clicks on the root layout also go to the shared listener.
		l.setOnClickListener(clickListener);
		// 返回按钮
		Button topBackBtn = (Button) findViewById(R.id.topBackBtn);
		((TextView) findViewById(R.id.topText)).setText(getString(R.string.login_title));

		((ImageButton) findViewById(R.id.act_login_sina)).setOnClickListener(clickListener);
		((ImageButton) findViewById(R.id.act_login_tengxun)).setOnClickListener(clickListener);
		phoneInput = (EditText) findViewById(R.id.et_login_inputphone);
		passwordInput = (EditText) findViewById(R.id.et_login_inputpsd);
		phoneInput.setTypeface(Typeface.MONOSPACE);
		passwordInput.setTypeface(Typeface.MONOSPACE);
		// 登录按钮
		loginButton = (TextView) findViewById(R.id.loginBtn);
		// 创建账号
		createAccountView = (TextView) findViewById(R.id.btn_createaccount);
		// 忘记密码
		forgetPasswordView = (TextView) findViewById(R.id.tv_forgetpsd);

		topBackBtn.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		createAccountView.setOnClickListener(clickListener);
		forgetPasswordView.setOnClickListener(clickListener);

	}

	private void shareToPlatform(int platform) {

		// The wait dialog is shown before the task is submitted to the executor.
		showDialog(getString(R.string.waitting));

		Bundle data = new Bundle();
		// The Bundle is empty, and LoginShareCallback receives the platform number along with this
		// activity.
		Task task = ShareManager.getInstance().createUserInfoTask(platform, data, new LoginShareCallback(this, platform));
		TaskExecutor.getInstance().submit(task);
	}

	private void restoreLastAccount() {
		// 读取当前登录的ID
		String currentUserId = PrefsUtil.getString("moka", "currentID", "");

		// 有当前登录ID时，填入最近一个非第三方登录的账号
		if (StringUtils.isNotEmpty(currentUserId)) {
			UserDao userDao = new UserDao();
			ArrayList userinfos = userDao.getAllUsers();
			// Walks the stored users from the end of the list backwards. It fills in the first
			// user whose last login type is not 6 and puts the cursor after the text; with no
			// match the field stays empty.
			for (int i = userinfos.size() - 1; i >= 0; i--) {
				if (((UserAccount) userinfos.get(i)).getLastLoginType() != 6) {
					phoneInput.setText(((UserAccount) userinfos.get(i)).getLastLoginId());
					Selection.setSelection(phoneInput.getText(), phoneInput.getText().length());
					break;
				}
			}
		}
		
		choiceMode = getIntent().getBooleanExtra("CHOICE_MODE", false);
		IntentFilter f = new IntentFilter();
		f.addAction("com.open.share");
		// The receiver is registered on each onCreate, and onDestroy unregisters it.
		this.registerReceiver(shareReceiver, f);
	}

	/**
	 * Initialised with the other fields at construction, so it exists before restoreLastAccount
	 * registers it.
	 */
	private BroadcastReceiver shareReceiver = new ShareBroadcastReceiver(this);

	final void followUser(int platform) {
		// Only platforms 1 and 2 are handled. Each submits a follow task, with no callback, only
		// if its "<platform>_isFollow" preference is true; that preference defaults to false.
		if (platform == 1) {
			// 新浪
			if (PrefsUtil.getBoolean("openshare_setting_dynamic", "1_isFollow", false)) {
				Bundle data = new Bundle();
				data.putString("bundle_key_uid", "1234567890");
				Task task = ShareManager.getInstance().createFollowTask(1, data, null);
				TaskExecutor.getInstance().submit(task);
			}
		}
		else if (platform == 2) {
			// 腾讯
			if (PrefsUtil.getBoolean("openshare_setting_dynamic", "2_isFollow", false)) {
				Bundle data = new Bundle();
				data.putString("bundle_key_uid", "example_account");
				Task task = ShareManager.getInstance().createFollowTask(2, data, null);
				TaskExecutor.getInstance().submit(task);
			}
		}
	}

	/**
	 * 登录
	 */
	final void login() {
		String account = phoneInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();

		// Checks run in order: empty account first, then password. A password shorter than 6 or
		// longer than 32 characters after trimming shows the password tip and sends nothing; for
		// example, a 5-character password fails.
		if (!StringUtils.isNotEmpty(account)) {
			showToast(App.getInstance().getString(R.string.login_id_NullPrompt), true);
		} else if (!StringUtils.isNotEmpty(password) || password.length() < 6 || password.length() > 32) {
			showToast(App.getInstance().getString(R.string.login_pwdTips), true);
		} else {
			// The dialog and the request share sessionKey.
			showDialog(sessionKey, getString(R.string.waitting));
			LoginRequest loginRequest = new LoginRequest(account, password, true, true, sessionKey, new LoginResultCallback(this));
			RequestManager.getInstance().enqueue(loginRequest);
		}
	}

	// 向服务器发送第三方登录请求
	final void fetchUserData(final int platform) {
		// The current time as a yyyyMMddHHmmss string, which is 14 digits.
		String currentDate = DateUtils2.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmss");
		// Unlike login, this takes a fresh id on each call and shows no dialog here.
		AccountAuthRequest shareloginRequest = new AccountAuthRequest(platform, currentDate, IdGenerator.nextId(), new LoginResultCallback(this));
		RequestManager.getInstance().enqueue(shareloginRequest);
	}

	// 新浪授权结果回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result for request code 1 is passed to SinaShareHelper. On success it
		// fetches Sina user info and follows when that preference is enabled.
		if (resultCode == RESULT_OK && requestCode == 1) {
			boolean isSuccess = SinaShareHelper.handleResult(requestCode, resultCode, data, this);
			if (isSuccess) {
				shareToPlatform(1);
				followUser(1);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView in initViews, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		initViews();

		// Runs after initViews because it writes into phoneInput.
		restoreLastAccount();
	}

	@Override
	protected void onDestroy() {
		// Nulling the field after unregistering keeps unregisterReceiver from being called twice
		// for it.
		if (shareReceiver != null) {
			unregisterReceiver(shareReceiver);
			shareReceiver = null;
		}
		super.onDestroy();
	}
}
