/*
 * Shows a swipeable preview of the voice photos passed in the intent and opens a share screen for
 * the one the user picks. initData reads the list and start position, sets aside a trailing marker
 * item, creates the handler and registers the update receiver. finish puts the marker item back,
 * and onDestroy unregisters the receiver. updatePlayState resets the play button and releases the
 * shared audio player; it runs on pause and on every view switch. The adapter is applied through a
 * runnable posted when the window first gains focus. recordShare removes the current item's
 * database row and cached files and broadcasts the delete.
 */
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

import com.um.widget.CircleProgressBar;
import com.um.widget.CommonDialog;
import com.um.widget.ItemClickListener;
import com.um.widget.ViewFlow;
import com.um.youpai.R;
import com.um.youpai.common.MediaReleaser;
import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.mgr.AudioController;
import com.um.youpai.mgr.PlaybackListener;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.StringUtils;
import com.um.youpai.util.UsageReporter;

import java.util.ArrayList;

/**
 * onClick handles the two top-bar buttons, and onItemClick2 is the view-switch callback registered
 * on viewFlow.
 */
public class SoundPhotoViewActivity extends BaseActivity implements View.OnClickListener, ItemClickListener {

	/** 播放按钮 */
	View playIcon = null;
	/** 语音时长文本 */
	TextView durationText = null;
	/** 播放进度显示控件 */
	CircleProgressBar progressBar = null;

	/** 语音展示 */
	PhotoInfo voiceDiary;

	/** 布局中传递的句柄 */
	Handler handler = null;

	/**
	 * Built once in initViews with its own listener.
	 */
	CommonDialog deleteDialog = null;

	/** 草稿文件列表 */
	ArrayList voiceList = null;

	ViewFlow viewFlow = null;

	/** 第一次显示 */
	private boolean firstFocus = true;
	/** 当前显示的图片位置 */
	int position = 0;

	MediaReleaser mediaReleaser = null;

	TimeLineDao diaryStore = null;

	private void initData() {
		diaryStore = new TimeLineDao();

		// Start index from the intent, defaulting to 0.
		position = getIntent().getIntExtra(WriteSoundDiaryActivity.DIARY_RESULT_KEY, 0);
		voiceList = (ArrayList) getIntent().getSerializableExtra("CHOICE_MODE");
		// finish does not stop this method, so the handler and receiver are still set up even for
		// an empty list. That keeps the unregister in onDestroy matched.
		if (voiceList == null || voiceList.size() <= 0)
			finish();
		else if (((PhotoInfo) voiceList.get(voiceList.size() - 1)).rank == Integer.MIN_VALUE) {
			removedItem = (PhotoInfo) voiceList.get(voiceList.size() - 1);
			voiceList.remove(removedItem);
		}
		handler = new Handler();

		registerVoiceReceiver();
	}

	private PhotoInfo removedItem = null;

	private void initViews() {
		((Button) findViewById(R.id.topBackBtn)).setOnClickListener(this);
		((TextView) findViewById(R.id.topText)).setText(R.string.sounddiary_preview_title);

		((Button) findViewById(R.id.topConfrimBtn)).setText(R.string.sounddiayr_share_action);
		((Button) findViewById(R.id.topConfrimBtn)).setOnClickListener(this);

		viewFlow = (ViewFlow) findViewById(R.id.Preview_sounddiary_pic);
		viewFlow.setClickable(true);
		viewFlow.setOnViewSwitchListener(this);

		// The null check keeps the dialog from being rebuilt if initViews runs again.
		if(deleteDialog == null){
			deleteDialog = new CommonDialog(this, true);
			deleteDialog.setButtonFlags(6);
			deleteDialog.setLeftButtonText(getString(R.string.sounddiary_del_voice_ok));
			deleteDialog.setRightButtonText(getString(R.string.sounddiary_del_voice_cancel));
			deleteDialog.setMessage(getString(R.string.Sounddiary_delete_diary));
			deleteDialog.setCanceledOnTouchOutside(true);
			deleteDialog.setListener(new SoundPhotoViewListener(this));
		}
	}

	
	
	/** 音效播放 */
	PlaybackListener voiceListener = new SoundPhotoPlayCallback(this);

	/**
	 * 停止播放语音
	 */
	final void updatePlayState() {

		if (durationText != null) {
			// Formats voiceDiary.width into the duration text, so voiceDiary must already be set
			// whenever durationText is.
			String duration = String.format(getString(R.string.sounddiary_show_playtime), voiceDiary.width);
			durationText.setText(duration);
		}
		if (playIcon != null) {
			playIcon.setBackgroundResource(R.drawable.selector_button_diary_play);
		}

		// Runs on every call, even when nothing is playing.
		AudioController.getInstance().releasePlayer();
	}

	final void recordShare(){
		if (voiceDiary != null) {
			if (diaryStore == null) {
				diaryStore = new TimeLineDao();
			}
			// Only a positive rank has a database row to delete. The delete broadcast is sent
			// for any id.
			if(voiceDiary.rank>0)
				diaryStore.deleteById("t_p_voice", voiceDiary.rank);
			
			Intent intent = new Intent();
			intent.setAction(TVoiceActivity.ACTION_DELETE);
			// The broadcast carries the rank as "tID", even when it is zero or negative and no row
			// was deleted.
			intent.putExtra("tID", voiceDiary.rank);
			sendBroadcast(intent);
			
			// The cached copies go too: the list thumbnail, the picture and the voice, each under
			// the hashed name of its URL.
			int thumbSize = StringUtils.getThumbSize();
			// The thumbnail name comes from the thumbnail URL at the current thumb size, so a
			// different size would miss the cached file.
			String thumbFile = PathConfig.thumbDir + FileNameUtil.toFileName(StringUtils.getThumbUrl(voiceDiary.path, thumbSize));
			PathConfig.deleteFile(thumbFile);

			String imageFile = PathConfig.imageDir + FileNameUtil.toFileName(voiceDiary.path);
			PathConfig.deleteFile(imageFile);
			
			String voiceFile = PathConfig.voiceDir + FileNameUtil.toFileName(voiceDiary.mimeType);
			PathConfig.deleteFile(voiceFile);
		}
	}
	
	
	private BroadcastReceiver receiver = new SoundPhotoReceiver(this);

	/**
	 * 注册语音更新广播
	 */
	private void registerVoiceReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// Only ACTION_UPDATE is received. The receiver is unregistered in onDestroy.
		intentFilter.addAction(TVoiceActivity.ACTION_UPDATE);
		registerReceiver(receiver, intentFilter);
	}

	View.OnClickListener clickListener = new SoundPhotoClickListener(this);

	@Override
	public void onItemClick2(View view, int position) {
		// Any switch to another view stops playback, so audio never continues under a different
		// photo.
		updatePlayState();
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish, restoring the marker item removed in initData so the list ends
		// with it again.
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
			// Shares the item at the index viewFlow.getSelectedItemPosition() returns, and keeps it in voiceDiary.
			voiceDiary = (PhotoInfo) voiceList.get(viewFlow.getSelectedItemPosition());
			Intent intent = new Intent(this, SharePreviewUI.class);
			intent.putExtra("extraTBean", voiceDiary);
			startActivity(intent);

			// The share is counted only when statistics are enabled.
			if(AppConfig.statsEnabled)
				UsageReporter.countUsageByResource(getApplicationContext(), ReportType.ReportType_SoundDiary_UseCnt, R.string.VoiceDiary_Share, null);
			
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
		// Matches the registration in initData. The later nulling keeps this from being repeated
		// on the same reference.
		unregisterReceiver(receiver);
		receiver = null;
		handler = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Every key still passes on to super.onKeyDown, including back after finish has
			// already been called.
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback is stopped and the player released whenever the screen leaves the foreground.
		updatePlayState();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only the first gain of focus applies the adapter. postAtFrontOfQueue runs it ahead of
		// any other message already queued on this handler.
		if (hasFocus && firstFocus) {
			firstFocus = false;
			handler.postAtFrontOfQueue(new ApplyAdapterRunnable(this));
		}
	}
}
