/*
 * Pages through voice diary entries passed in the intent and lets the user share or delete them.
 * readIntent loads the start position and the list, then initViews binds the list to a ViewFlow
 * through PreviewVoiceAdapter. diaryObserver is added to MessageCenter in onCreate and removed in
 * both finish and onDestroy, and playback is stopped on pause and on finish. The confirm button
 * hands the selected entry to SharePreviewUI.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.um.widget.CommonDialog;
import com.um.widget.ViewFlow;
import com.um.youpai.R;
import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.mgr.AudioPlayer;
import com.um.youpai.mgr.DownloadManager;
import com.um.youpai.mgr.MessageCenter;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

import java.util.ArrayList;
import java.util.Observer;

public class TVoicePhotoPreviewUI extends BaseActivity implements
		View.OnClickListener {
	ViewFlow photoFlow = null;
	private int position = 0;
	ArrayList voiceList = null;
	PreviewVoiceAdapter flowAdapter = null;
	TimeLineDao dbHelper = new TimeLineDao();
	CommonDialog deleteDialog = null;
	public Observer diaryObserver = new VoiceObserver(this);

	private void readIntent() {
		position = getIntent().getIntExtra(TVoicePhotoWriteUI.EXTRA_POSITION,
				0);
		// A trailing entry with rank Integer.MIN_VALUE is the placeholder row TVoicePhotoUI keeps
		// in its list, so it is dropped before paging; a null or empty list finishes the screen.
		voiceList = (ArrayList) getIntent().getSerializableExtra("CHOICE_MODE");
		if (voiceList != null && voiceList.size() > 0) {
			if (((PhotoInfo) voiceList.get(voiceList.size() - 1)).rank == Integer.MIN_VALUE) {
				voiceList.remove(voiceList.get(voiceList.size() - 1));
			}
		} else {
			finish();
		}
	}

	private void initViews() {
		((Button) findViewById(R.id.topBackBtn)).setOnClickListener(this);
		((TextView) findViewById(R.id.topText))
				.setText(R.string.sounddiary_preview_title);
		((Button) findViewById(R.id.topConfrimBtn))
				.setText(R.string.sounddiayr_share_action);
		((Button) findViewById(R.id.topConfrimBtn))
				.setOnClickListener(this);
		photoFlow = (ViewFlow) findViewById(R.id.Preview_sounddiary_pic);
		photoFlow.setClickable(true);
		flowAdapter = new PreviewVoiceAdapter(this, getApplicationContext(),
				voiceList);
		photoFlow.setAdapter(flowAdapter, position);
	}

	/**
	 * Builds the dialog once and reuses it; the isShowing check keeps a repeated call from showing
	 * it twice.
	 */
	final void showDeleteDialog() {
		if (deleteDialog == null) {
			deleteDialog = new CommonDialog(this, true);
			deleteDialog
					.setButtonFlags(6);
			deleteDialog.setLeftButtonText(getString(R.string.sounddiary_del_voice_ok));
			deleteDialog.setRightButtonText(getString(R.string.sounddiary_del_voice_cancel));
			deleteDialog.setMessage(getString(R.string.Sounddiary_delete_diary));
			deleteDialog.setCanceledOnTouchOutside(true);
			deleteDialog.setListener(new DeleteDialogListener(this));
		}
		if (deleteDialog != null && !deleteDialog.isShowing()) {
			deleteDialog.show();
		}
	}

	@Override
	public void finish() {
		// Removed here as well as in onDestroy so no update reaches the screen while it is
		// closing.
		MessageCenter.getInstance().deleteObserver(diaryObserver);
		AudioPlayer.stop();
		// Clearing the reference after cancel makes a later showDeleteDialog build a fresh dialog.
		if (deleteDialog != null && deleteDialog.isShowing()) {
			deleteDialog.cancel();
			deleteDialog = null;
		}
		super.finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.topBackBtn:
			finish();
			break;
		case R.id.topConfrimBtn:
			// The flow's selected position indexes voiceList directly, since the flow's adapter
			// was built from that same list.
			PhotoInfo info = (PhotoInfo) voiceList.get(photoFlow.getSelectedItemPosition());
			Intent it = new Intent(this, SharePreviewUI.class);
			it.putExtra("extraTBean", info);
			startActivity(it);
			// Usage is reported only when AppConfig.statsEnabled is set.
			if (AppConfig.statsEnabled) {
				UsageReporter.countUsageByResource(getApplicationContext(),
						ReportType.ReportType_SoundDiary_UseCnt,
						R.string.VoiceDiary_Share, null);
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_t_voice_preview);
		// Pending downloads are cancelled before the preview loads.
		DownloadManager.getInstance().cancelAll();
		readIntent();
		initViews();
		MessageCenter.getInstance().addObserver(diaryObserver);
		if (AppConfig.statsEnabled) {
			UsageReporter.countUsageByResource(getApplicationContext(),
					ReportType.ReportType_SoundDiary_UseCnt,
					R.string.VoiceDiary_View, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops playback when the screen leaves the foreground.
		AudioPlayer.stop();
	}

	@Override
	protected void onDestroy() {
		MessageCenter.getInstance().deleteObserver(diaryObserver);
		super.onDestroy();
	}
}
