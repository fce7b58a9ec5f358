/*
 * Menu screen with four entries. Voice diary, avatar and material each need an account. Without
 * one, the chosen entry is stored in pendingTarget and loginThenOpen sends the user to
 * AccountLoginUI. The fourth entry opens LuckActivity, first submitting a TestTipsManager report
 * when the network is up and enough time has passed.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.um.youpai.ActivityTarget;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.NetworkUtil;
import com.um.youpai.util.StorageUtil;

public class TuquActivity extends BaseActivity implements View.OnClickListener {

	private final int targetAvatar = 1;
	private final int targetMaterial = 2;
	private final int targetVoice = 3;
	/**
	 * Records which entry was chosen. loginThenOpen maps it to an activity class.
	 */
	private int pendingTarget = targetAvatar;

	private void loginThenOpen() {

		Class targetClass = null;
		if (pendingTarget == targetAvatar) {
			targetClass = PushPhotoActivity.class;
		} else if (pendingTarget == targetMaterial) {
			targetClass = MaterialUI.class;
		} else if (pendingTarget == targetVoice) {
			targetClass = TVoicePhotoUI.class;
		}
		// Before the login screen starts, App keeps an ActivityTarget that pairs this screen's
		// class name with the destination.
		App
				.getInstance()
				.setRedirectTarget(
						new ActivityTarget(TuquActivity.class.getName(),
								targetClass));
		startActivity(new Intent(getApplicationContext(), AccountLoginUI.class));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tuqu_back:
			// 返回首页
			finish();
			break;
		case R.id.Tuqu_sounddiary:
			if (App.getInstance().getAccount() == null) {
				pendingTarget = targetVoice;
				loginThenOpen();
				break;
			}

			startActivity(new Intent(this, TVoicePhotoUI.class));
			break;
		case R.id.Tuqu_touxiang:

			if (App.getInstance().getAccount() == null) {
				pendingTarget = targetAvatar;
				loginThenOpen();
				break;
			}

			startActivity(new Intent(getApplicationContext(),
					PushPhotoActivity.class));
			break;
		case R.id.Tuqu_yanyuan:
			// SUBMIT REPORT HERE
			if (NetworkUtil.getNetworkType() > 0) {
				int lastUpdateTime = TestTipsManager.getInstance()
						.getUpdateTime();
				// Both values are compared as integers built from the MMddHHmm digits.
				int now = Integer.valueOf(StorageUtil.formatNow("MMddHHmm"));

				// The report is submitted when the difference exceeds 1440, or any nonzero
				// difference while tracing. Example: values 2000 apart submit, values 1000 apart
				// do not.
				if (Math.abs(now - lastUpdateTime)
						- (AppConfig.traceEnabled ? 0 : 24 * 60) > 0) {
					TestTipsManager.getInstance().submitReport();
				}
			}
			startActivity(new Intent(getApplicationContext(), LuckActivity.class));
			break;
		case R.id.Tuqu_material:
			if (App.getInstance().getAccount() == null) {
				pendingTarget = targetMaterial;
				loginThenOpen();
				break;
			}

			startActivity(new Intent(getApplicationContext(),
					MaterialUI.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tuqu_activity);

		// 加载返回按钮的点击监听
		ImageButton backButton = (ImageButton) findViewById(R.id.tuqu_back);
		backButton.setOnClickListener(this);

		ImageButton touxiangButton = (ImageButton) findViewById(R.id.Tuqu_touxiang);
		touxiangButton.setOnClickListener(this);

		ImageButton yanyuanButton = (ImageButton) findViewById(R.id.Tuqu_yanyuan);
		yanyuanButton.setOnClickListener(this);

		ImageButton voiceButton = (ImageButton) findViewById(R.id.Tuqu_sounddiary);
		voiceButton.setOnClickListener(this);
		
		ImageButton materialButton = (ImageButton) findViewById(R.id.Tuqu_material);
		materialButton.setOnClickListener(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes and still passes to super, while Search is consumed.
		if (keyCode == (KeyEvent.KEYCODE_BACK)) {
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
