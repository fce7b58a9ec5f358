/*
 * Displays, in a WebView with JavaScript and zoom enabled, a web page whose address arrives as the
 * "extra_uri" intent extra, and shows a spinner dialog while it loads. onCreate reads the extra
 * before building the view, because initWebView loads that address right away. The back key steps
 * back through the WebView's page history before leaving the activity, and finish dismisses the
 * dialog if it is still up.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.um.youpai.R;

public class AccountAgreementUI extends Activity {

	private WebView webView;

	private String agreementUri;

	ProgressDialog progressDialog;

	/**
	 * 读取网页Uri
	 */
	private void readIntentExtras() {
		agreementUri = getIntent().getStringExtra("extra_uri");
	}

	/**
	 * 初始化WebView
	 */
	private void initWebView() {
		webView = (WebView) AccountAgreementUI.this.findViewById(R.id.useragreement);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		// Skips the cache, so each opening fetches the page again.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// 预加载网页的消息提示
		progressDialog = new ProgressDialog(AccountAgreementUI.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.register_useragreement_dataloading));
		// Shown before loading starts; finish dismisses it if it is still showing, so it does not
		// outlive the activity.
		progressDialog.show();

		// WebView加载web资源
		webView.setWebViewClient(new AccountAgreementWebClient(this));
		webView.setWebChromeClient(new AccountAgreementChromeClient(this));
		webView.loadUrl(agreementUri);

		// 触发back键
		((Button) findViewById(R.id.topBackBtn)).setOnClickListener(new AccountAgreementClickListener(this));
		((TextView) findViewById(R.id.topText)).setText(getString(R.string.register_phone_use_agreement));
	}

	@Override
	public void finish() {

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_useragreement);
		readIntentExtras();
		initWebView();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtn;

		// Back steps through page history first; the default handling runs only once there is no
		// earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			rtn = true;
		}
		else {
			rtn = super.onKeyDown(keyCode, event);
		}

		return rtn;

	}

}
