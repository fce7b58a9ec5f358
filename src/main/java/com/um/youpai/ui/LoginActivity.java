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

import com.open.share.ShareConfig;
import com.open.share.sina.SinaShareHandler;
import com.open.share.task.AbstractTask;
import com.open.share.task.ThreadTaskQueue;
import com.um.model.ServerInfo;
import com.um.util.DateUtil;
import com.um.util.Prefs;
import com.um.util.TimeUtil;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.database.UserDao;
import com.um.youpai.net.ClientParams;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.request.LoginRequest;
import com.um.youpai.share.login.ShareLoginRequest;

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
	 * Read from the CHOICE_MODE intent extra in restoreLastAccount. Defaults to false.
	 */
	boolean choiceMode = false;

	Handler handler = new Handler();

	private View.OnClickListener clickListener = new LoginClickListener(this);

	private void initViews() {
		// Inflated with a null parent, so setContentView supplies the root's layout. The root also
		// gets clickListener, so taps outside the fields reach it.
		LinearLayout l = (LinearLayout) getLayoutInflater().inflate(R.layout.act_login, null);
		setContentView(l);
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

	/**
	 * Shows a progress dialog, then queues the login task. The result comes back through
	 * ShareLoginCallback tagged with the platform.
	 */
	private void shareToPlatform(int platform) {

		showProgress(getString(R.string.waitting));

		Bundle data = new Bundle();
		AbstractTask task = ShareConfig.getInstance().createLoginTask(platform, data, new ShareLoginCallback(this, platform));
		ThreadTaskQueue.getInstance().addTask(task);
	}

	private void restoreLastAccount() {
		// 读取当前登录的ID
		String currentUserId = Prefs.getString("moka", "currentID", "");

		// 有当前登录ID时，填入最近一个非第三方登录的账号
		if (TimeUtil.isNotEmpty(currentUserId)) {
			UserDao userDao = new UserDao();
			ArrayList userinfos = userDao.loadAllUsers();
			// Walks the list from the end. Entries with login type 6 are skipped, and the first
			// other account found fills the field.
			for (int i = userinfos.size() - 1; i > 0; i--) {
				if (((ServerInfo) userinfos.get(i)).getLoginType() != 6) {
					phoneInput.setText(((ServerInfo) userinfos.get(i)).getAccount());
					// Puts the cursor after the filled-in account.
					Selection.setSelection(phoneInput.getText(), phoneInput.getText().length());
					break;
				}
			}
		}
		
		choiceMode = getIntent().getBooleanExtra("CHOICE_MODE", false);
		IntentFilter f = new IntentFilter();
		f.addAction("com.open.share");
		// Unregistered in onDestroy. There the field is nulled so the receiver is never
		// unregistered twice.
		this.registerReceiver(shareReceiver, f);
	}

	private BroadcastReceiver shareReceiver = new ShareBroadcastReceiver(this);

	/**
	 * Follows only when that platform's isFollow preference is set. Platforms other than 1 and 2
	 * are ignored. The null callback means the outcome is not observed.
	 */
	final void followUser(int platform) {
		if (platform == 1) {
			// 新浪
			if (Prefs.getBoolean("openshare_setting_dynamic", "1_isFollow", false)) {
				Bundle data = new Bundle();
				data.putString("bundle_key_uid", "1234567890");
				AbstractTask task = ShareConfig.getInstance().createFollowTask(1, data, null);
				ThreadTaskQueue.getInstance().addTask(task);
			}
		}
		else if (platform == 2) {
			// 腾讯
			if (Prefs.getBoolean("openshare_setting_dynamic", "2_isFollow", false)) {
				Bundle data = new Bundle();
				data.putString("bundle_key_uid", "example_account");
				AbstractTask task = ShareConfig.getInstance().createFollowTask(2, data, null);
				ThreadTaskQueue.getInstance().addTask(task);
			}
		}
	}

	/**
	 * 登录
	 */
	final void login() {
		String account = phoneInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();

		// Both fields are checked after trimming. The password must be 6 to 32 characters
		// inclusive, so " abc123 " passes as 6 characters.
		if (!TimeUtil.isNotEmpty(account)) {
			showMessage(App.getInstance().getString(R.string.login_id_NullPrompt), true);
		} else if (!TimeUtil.isNotEmpty(password) || password.length() < 6 || password.length() > 32) {
			showMessage(App.getInstance().getString(R.string.login_pwdTips), true);
		} else {
			showRequestProgress(App.sessionKey, getString(R.string.waitting));
			LoginRequest loginRequest = new LoginRequest(account, password, true, true, App.sessionKey, new LoginResultCallback(this));
			RequestManager.getInstance().submit(loginRequest);
		}
	}

	// 向服务器发送第三方登录请求
	final void fetchUserData(final int platform) {
		// Sends a 14-digit local timestamp: year, month, day, hour, minute, second.
		String currentDate = DateUtil.format(System.currentTimeMillis(), "yyyyMMddHHmmss");
		ShareLoginRequest shareloginRequest = new ShareLoginRequest(platform, currentDate, ClientParams.get(), new LoginStatusCallback(this));
		RequestManager.getInstance().submit(shareloginRequest);
	}

	// 新浪授权结果回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1 with RESULT_OK is treated as a Sina authorization. On success the
		// share login starts first, then the follow task.
		if (resultCode == RESULT_OK && requestCode == 1) {
			boolean isSuccess = SinaShareHandler.handleAuthResult(requestCode, resultCode, data, this);
			if (isSuccess) {
				shareToPlatform(1);
				followUser(1);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		initViews();

		restoreLastAccount();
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
