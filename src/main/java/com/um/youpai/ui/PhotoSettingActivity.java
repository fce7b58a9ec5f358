/*
 * A settings screen with two checkbox rows whose values persist to the "youpai" SharedPreferences
 * file. initViews restores both booleans (default true), tags the boxes 1 and 2, and only then
 * attaches onCheckedChanged. That handler records a usage count, writes the new value and may play
 * a short click through a one-stream SoundPool. The pool is created in initViews and released in
 * onDestroy.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.youpai.R;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

public class PhotoSettingActivity extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private boolean soundSwitch;
	private boolean previewSave;
	private SoundPool soundPool;
	private int soundId;

	public void initViews() {
		// 启动音频
		soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
		soundId = soundPool.load(this, R.raw.switch_music, 1);

		ImageView btnBack = (ImageView) findViewById(R.id.photosetting_back);
		LinearLayout liSS = (LinearLayout) findViewById(R.id.photosetting_soundswitch_layout);
		CheckBox cbSS = (CheckBox) liSS
				.findViewById(R.id.photoSetting_item_checkbox);
		TextView tvSS = (TextView) liSS.findViewById(R.id.photoSetting_item_text);
		LinearLayout liPS = (LinearLayout) findViewById(R.id.photosetting_previewsave_layout);
		CheckBox cbPS = (CheckBox) liPS
				.findViewById(R.id.photoSetting_item_checkbox);
		TextView tvPS = (TextView) liPS.findViewById(R.id.photoSetting_item_text);
		tvSS.setText(R.string.photosetting_soundSwitch);
		tvPS.setText(R.string.photosetting_previewSave);

		// 读取已保存的设置
		SharedPreferences shareP = getSharedPreferences("youpai", Context.MODE_PRIVATE);
		soundSwitch = shareP.getBoolean("soundSwitch", true);
		previewSave = shareP.getBoolean("previewSave", true);

		btnBack.setOnClickListener(this);
		// Checked states are restored before the listeners are attached, so restoring the saved
		// values does not trigger usage reporting or rewrite the preferences.
		cbSS.setChecked(soundSwitch);
		cbSS.setTag(1);

		cbPS.setChecked(previewSave);
		cbPS.setTag(2);

		// 设定当checkBox改变的时候执行的事件
		cbSS.setOnCheckedChangeListener(this);
		cbPS.setOnCheckedChangeListener(this);
	}

	/**
	 * <p>
	 * 功能: 播放音频
	 * </p>
	 * 
	 * @param bl
	 */
	public void playSound(boolean bl) {
		if (bl)// 是否播放音频
		{
			// Volume is 0.2 on both channels, with priority 0, no loop and normal rate.
			soundPool.play(soundId, 0.2f, 0.2f, 0, 0, 1.0f);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton cb, boolean bl) {
		UsageReporter.countUsageByResource(getApplicationContext(),
				ReportType.ReportType_MoreSet_UseCnt, R.string.More_PhotoSet,
				null);
		// The tag set in initViews picks the setting: 1 is the sound switch and 2 is preview save.
		// Any other tag is only counted.
		int key = (Integer) cb.getTag();
		switch (key) {
		case 1:
			// Both branches do the same thing. The new state is passed as the play flag, so the
			// click sounds only when the box becomes checked, and that state is committed
			// synchronously under soundSwitch. Mode 0 is MODE_PRIVATE, the same file that
			// initViews reads.
			if (cb.isChecked()) {// 选中
				playSound(cb.isChecked());
				SharedPreferences.Editor shareP = getSharedPreferences("youpai",
						0).edit();
				shareP.putBoolean("soundSwitch", cb.isChecked());
				shareP.commit();
			} else {// 取消选中
				playSound(cb.isChecked());
				SharedPreferences.Editor shareP = getSharedPreferences("youpai",
						0).edit();
				shareP.putBoolean("soundSwitch", cb.isChecked());
				shareP.commit();
			}
			break;
		case 2:
			SharedPreferences shareP = getSharedPreferences("youpai", Context.MODE_PRIVATE);

			// The stored sound switch is read fresh, so a preview-save click obeys the current
			// sound setting; this also refreshes the field.
			soundSwitch = shareP.getBoolean("soundSwitch", true);
			if (cb.isChecked()) {// 选中
				playSound(soundSwitch);
				SharedPreferences.Editor shareP1 = shareP.edit();
				shareP1.putBoolean("previewSave", cb.isChecked());
				shareP1.commit();
			} else {// 取消选中
				playSound(soundSwitch);
				SharedPreferences.Editor shareP1 = shareP.edit();
				shareP1.putBoolean("previewSave", cb.isChecked());
				shareP1.commit();
			}
			break;
		}
	}

	/**
	 * 功能: 点击单击事件
	 */
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.photosetting_back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photosetting_activity);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Frees the pool created in initViews.
		soundPool.release();
		super.onDestroy();
	}

	/**
	 * 功能: 返回键关闭页面
	 */
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// Back finishes the screen and is still passed to the default handler.
		if (paramInt == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(paramInt, paramKeyEvent);
	}
}
