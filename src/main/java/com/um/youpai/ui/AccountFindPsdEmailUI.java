/*
 * Collects an email address and asks the server to send a password recovery message to it. submit
 * checks the network and the address format before it enqueues a FindPasswordRequest and opens a
 * waiting dialog under the same request ID; the result goes to resultCallback. The screen reuses
 * the email binding layout with its own title and button text. finish calls App's clearRedirect,
 * cancels the timeout task and hides the keyboard.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.net.account.FindPasswordRequest;
import com.um.youpai.util.EmailUtil;
import com.um.youpai.util.NetworkUtil;

public class AccountFindPsdEmailUI extends BaseActivity {
	/** 邮箱EditText */
	private EditText emailEdit;

	Handler handler = new Handler();

	/** 通讯ID */
	private final int requestId = IdGenerator.nextId();

	/** 点击监听器 */
	private View.OnClickListener clickListener = new AccountFindPsdEmailClickListener(this);

	/** 找回密码邮件返回结果回调 */
	private ResultCallback resultCallback = new EmailFindCallback(this);

	/**
	 * AccountFindPsdEmailUI界面自动结束
	 */
	Runnable timeoutTask = new AccountFindPsdNavigator(this);

	/**
	 * 初始化界面上的各个控件
	 */
	@SuppressWarnings("deprecation")
	private void initLayout() {
		LayoutInflater inflater = this.getLayoutInflater();
		// Same layout as the email binding screen; only the title and the confirm text differ.
		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.act_bind_unbind_email, null);
		setContentView(view);
		view.setOnClickListener(clickListener);
		((TextView) view.findViewById(R.id.topText)).setText(getString(R.string.findpwd_mail_title));
		Button button = (Button) view.findViewById(R.id.topBackBtn);
		button.setOnClickListener(clickListener);
		button = (Button) view.findViewById(R.id.topConfrimBtn);
		button.setText(getString(R.string.findpwd_phone_completed));
		button.setOnClickListener(clickListener);
		emailEdit = (EditText) view.findViewById(R.id.mailET);
	}

	/**
	 * 找回密码邮件发送请求
	 */
	final void submit() {
		String e = emailEdit.getText().toString().trim();

		// 无网络判断
		if (!NetworkUtil.isNetworkAvailable()) {
			showToast(getString(R.string.more_detect_internet), true);
		}
		else if (!EmailUtil.isValidEmail(e)) {
			showToast(App.getInstance().getString(R.string.register_emile_invalid), false);
		}
		else {
			// Reached only when the network is up and the address is well formed; the dialog opens
			// after the request is enqueued and uses the same ID.
			FindPasswordRequest request = new FindPasswordRequest(this.requestId, resultCallback, e, 1);
			RequestManager.getInstance().enqueue(request);
			showDialog(this.requestId, this.getString(R.string.waitting));
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		// Runs on each call to finish, together with removing the timeout task so that it cannot
		// fire after the screen closes.
		App.getInstance().clearRedirect();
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
		initLayout();
	}
}
