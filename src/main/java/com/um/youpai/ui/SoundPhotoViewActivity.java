package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.util.Analytics;
import com.um.util.Config;
import com.um.util.ReportType;
import com.um.util.Settings;
import com.um.util.StringCodec;
import com.um.util.TimeUtil;
import com.um.ui.CircleProgressBar;
import com.um.ui.ConfirmDialog;
import com.um.ui.ViewFlow;
import com.um.ui.ViewSwitchListener;
import com.um.youpai.R;
import com.um.youpai.common.MediaReleaser;
import com.um.youpai.database.PostDao;
import com.um.youpai.mgr.AudioController;
import com.um.youpai.mgr.PlaybackListener;
import com.um.youpai.feed.model.FeedBean;

import java.util.ArrayList;

public class SoundPhotoViewActivity extends BaseActivity implements View.OnClickListener, ViewSwitchListener {

	/** 播放按钮 */
	ImageView playIcon = null;
	/** 语音时长文本 */
	TextView durationText = null;
	/** 播放进度显示控件 */
	CircleProgressBar progressBar = null;

	/** 语音展示 */
	FeedBean voiceDiary;

	/** 布局中传递的句柄 */
	Handler handler = null;

	ConfirmDialog deleteDialog = null;

	/** 草稿文件列表 */
	ArrayList voiceList = null;

	ViewFlow viewFlow = null;

	/** 第一次显示 */
	private boolean firstFocus = true;
	/** 当前显示的图片位置 */
	int position = 0;

	MediaReleaser mediaReleaser = null;

	PostDao diaryStore = null;

	private void initData() {
		diaryStore = new PostDao();

		// Starting page index, which defaults to 0.
		position = getIntent().getIntExtra(WriteSoundDiaryActivity.DIARY_RESULT_KEY, 0);
		voiceList = (ArrayList) getIntent().getSerializableExtra("CHOICE_MODE");
		if (voiceList == null || voiceList.size() <= 0)
			finish();
		// A trailing entry whose userId is Integer.MIN_VALUE is taken off the list and kept in
		// removedItem. finish() adds it back.
		if (((FeedBean) voiceList.get(voiceList.size() - 1)).userId == Integer.MIN_VALUE) {
			removedItem = (FeedBean) voiceList.get(voiceList.size() - 1);
			voiceList.remove(removedItem);
		}
		handler = new Handler();

		// This receiver is unregistered in onDestroy.
		registerVoiceReceiver();
	}

	private FeedBean removedItem = null;

	private void initViews() {
		((Button) findViewById(R.id.topBackBtn)).setOnClickListener(this);
		((TextView) findViewById(R.id.topText)).setText(R.string.sounddiary_preview_title);

		((Button) findViewById(R.id.topConfrimBtn)).setText(R.string.sounddiayr_share_action);
		((Button) findViewById(R.id.topConfrimBtn)).setOnClickListener(this);

		viewFlow = (ViewFlow) findViewById(R.id.Preview_sounddiary_pic);
		viewFlow.setClickable(true);
		viewFlow.setOnViewSwitchListener(this);

		// The dialog is built only once and can be dismissed by touching outside it.
		if(deleteDialog == null){
			deleteDialog = new ConfirmDialog(this, true);
			deleteDialog.setType(6);
			deleteDialog.setPositiveText(getString(R.string.sounddiary_del_voice_ok));
			deleteDialog.setNegativeText(getString(R.string.sounddiary_del_voice_cancel));
			deleteDialog.setMessage(getString(R.string.Sounddiary_delete_diary));
			deleteDialog.setCanceledOnTouchOutside(true);
			deleteDialog.setOnConfirmListener(new SoundPhotoViewListener(this));
		}
	}

	
	
	/** 音效播放 */
	PlaybackListener voiceListener = new SoundPhotoPlayCallback(this);

	/**
	 * 停止播放语音
	 */
	final void updatePlayState() {

		if (durationText != null) {
			// Resets the label from voiceDiary.sex and restores the play icon before releasing the
			// shared player.
			String duration = String.format(getString(R.string.sounddiary_show_playtime), voiceDiary.sex);
			durationText.setText(duration);
		}
		if (playIcon != null) {
			playIcon.setBackgroundResource(R.drawable.selector_button_diary_play);
		}

		AudioController.getInstance().releasePlayer();
	}

	final void recordShare(){
		if (voiceDiary != null) {
			if (diaryStore == null) {
				diaryStore = new PostDao();
			}
			// Only a positive userId has a database row to delete. The delete broadcast is sent
			// for any id.
			if(voiceDiary.userId>0)
				diaryStore.deletePost("t_p_voice", voiceDiary.userId);
			
			Intent intent = new Intent();
			intent.setAction(TVoiceActivity.ACTION_DELETE);
			intent.putExtra("tID", voiceDiary.userId);
			sendBroadcast(intent);
			
			// The day-cache file name is headUrl with the current day appended, then encoded. The
			// word and song files are encoded from headUrl and homePage.
			int currDay = TimeUtil.currentDay();
			String last = Config.dayCacheDir + StringCodec.encode(TimeUtil.appendDay(voiceDiary.headUrl, currDay));
			Config.deleteFile(last);

			String lastWord = Config.wordDir + StringCodec.encode(voiceDiary.headUrl);
			Config.deleteFile(lastWord);
			
			String lastSong = Config.songDir + StringCodec.encode(voiceDiary.homePage);
			Config.deleteFile(lastSong);
		}
	}
	
	
	private BroadcastReceiver receiver = new SoundPhotoReceiver(this);

	/**
	 * 注册语音更新广播
	 */
	private void registerVoiceReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(TVoiceActivity.ACTION_UPDATE);
		registerReceiver(receiver, intentFilter);
	}

	View.OnClickListener clickListener = new SoundPhotoClickListener(this);

	/**
	 * Any page switch stops playback.
	 */
	@Override
	public void onViewSwitched(View view, int position) {
		updatePlayState();
	}

	/**
	 * Puts the removed trailing entry back, so voiceList ends up with the same entries it arrived
	 * with.
	 */
	@Override
	public void finish() {
		super.finish();
		if (removedItem != null && voiceList != null)
			voiceList.add(removedItem);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topBackBtn:
			finish();
			break;

		case R.id.topConfrimBtn:
			// Shares the item at the index viewFlow.b() returns, and keeps it in voiceDiary.
			voiceDiary = (FeedBean) voiceList.get(viewFlow.b());
			Intent intent = new Intent(this, ShareActivity.class);
			intent.putExtra("extraTBean", voiceDiary);
			startActivity(intent);

			// The usage report is sent only when reporting is enabled.
			if(Settings.reportEnabled)
				Analytics.report(getApplicationContext(), ReportType.ReportType_SoundDiary_UseCnt, R.string.VoiceDiary_Share, null);
			
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_preview_sounddiary);

		initData();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		voiceDiary = null;
		progressBar = null;
		if (deleteDialog != null && deleteDialog.isShowing())
			deleteDialog.cancel();
		deleteDialog = null;
		if (mediaReleaser != null) {
			mediaReleaser.release();
			mediaReleaser = null;
		}
		diaryStore = null;
		// This pairs with registerVoiceReceiver in initData.
		unregisterReceiver(receiver);
		receiver = null;
		handler = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key finishes the activity, and the event still goes on to super.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback stops whenever the activity leaves the foreground.
		updatePlayState();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The adapter is applied once, on the first focus gain. It is posted at the front of the
		// queue so it runs before other pending messages.
		if (hasFocus && firstFocus) {
			firstFocus = false;
			handler.postAtFrontOfQueue(new ApplyAdapterRunnable(this));
		}
	}
}
