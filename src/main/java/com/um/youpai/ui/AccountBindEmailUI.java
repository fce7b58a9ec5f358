/*
 * Lets the user bind an email to the current account or, when one is already bound, send a change
 * request for it. The constructor reads the account's email once to set emailUnbound. That flag
 * then decides the title, whether the field is locked to the stored address, whether the keyboard
 * opens and which request submit sends. Requests go to the shared RequestManager under IDs drawn
 * once per activity instance. finish cancels the pending timeout task on the handler and hides the
 * keyboard.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.account.BindUnbindRequest;
import com.um.youpai.util.EmailUtil;
import com.um.youpai.util.NetworkUtil;

public class AccountBindEmailUI extends BaseActivity {
	/** 邮箱输入框 */
	private EditText emailEdit;

	/** 标识邮箱是否尚未绑定 */
	private boolean emailUnbound = true;

	public AccountBindEmailUI() {
		try {
			// Runs after the field initializer, so it overwrites the true default; if reading the
			// account throws, the screen treats the email as unbound.
			emailUnbound = TextUtils.isEmpty(App.getInstance().getAccount().getEmail());
		}
		catch (Exception e) {
			// 读取失败时保持默认值
		}
	}

	/** 异步请求 */
	Handler handler = new Handler();

	/** 通讯ID */
	private final int bindRequestId = IdGenerator.nextId();
	private final int unbindRequestId = IdGenerator.nextId();

	/** 点击监听器 */
	private View.OnClickListener clickListener = new AccountBindEmailClickListener(this);

	/**
	 * AccountBindEmailUI界面自动结束
	 */
	Runnable timeoutTask = new AccountBindEmailFinisher(this);

	/**
	 * 初始化邮箱绑定界面上的各个控件
	 */
	@SuppressWarnings("deprecation")
	private void initLayout() {
		LayoutInflater inflater = this.getLayoutInflater();
		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.act_bind_unbind_email, null);
		setContentView(view);
		view.setOnClickListener(clickListener);
		((TextView) view.findViewById(R.id.topText)).setText(this.getString(emailUnbound ? R.string.bindMail_bind : R.string.bindMail_nobind));
		Button button = (Button) view.findViewById(R.id.topBackBtn);
		button.setOnClickListener(clickListener);
		button = (Button) view.findViewById(R.id.topConfrimBtn);
		button.setOnClickListener(clickListener);
		button.setText(this.getString(R.string.confirm));
		emailEdit = (EditText) view.findViewById(R.id.mailET);
		// A bound address is shown read-only, so in change mode submit sends the stored address
		// back.
		if (!emailUnbound) {
			emailEdit.setText(App.getInstance().getAccount().getEmail());
			emailEdit.setFocusable(false);
			emailEdit.setEnabled(false);
		}
	}


	private void bindEmail(final String email) {
		AccountBindEmailHandler callback = new AccountBindEmailHandler(this);
		BindUnbindRequest request = new BindUnbindRequest(this.bindRequestId, callback, App.getInstance().getAccount(), email, BindUnbindRequest.ACTION_BIND_MAIL);
		RequestManager.getInstance().enqueue(request);
	}

	private void changeEmail(final String email) {
		AccountBindEmailListener callback = new AccountBindEmailListener(this);
		BindUnbindRequest request = new BindUnbindRequest(this.unbindRequestId, callback, App.getInstance().getAccount(), email, BindUnbindRequest.ACTION_UNBIND_MAIL);
		RequestManager.getInstance().enqueue(request);
	}

	/**
	 * 提交
	 */
	final void submit() {
		// Checks run in order: network first, then format, so an offline user sees only the
		// network message even for a malformed address.
		String e = emailEdit.getText().toString().trim();

		// 无网络判断
		if (!NetworkUtil.isNetworkAvailable()) {
			showToast(getString(R.string.more_detect_internet), true);
		}
		else if (!EmailUtil.isValidEmail(e)) {
			showToast(App.getInstance().getString(R.string.register_emile_invalid), false);
		}
		else {
			// Bind and change use different request IDs, callbacks and actions.
			if (emailUnbound) {
				bindEmail(e);
			}
			else {
				changeEmail(e);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		// Removing the timeout callback keeps it from firing on an activity that has already
		// closed.
		handler.removeCallbacks(timeoutTask);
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
		if (emailUnbound) {
			// Only in bind mode does the keyboard open at start and the window resize for it; a
			// bound address cannot be edited anyway.
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		initLayout();
	}
}
