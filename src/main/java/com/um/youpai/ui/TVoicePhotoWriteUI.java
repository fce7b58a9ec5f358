/*
 * Records a voice note for the cached bitmap and saves the pair as a voice diary entry. A long
 * press on the record area starts RecordManager writing to tmpPath, and lifting or cancelling the
 * touch stops it; the screen switches between a record panel and a play panel. Saving writes the
 * bitmap to jpgPath, inserts a PhotoInfo into the local "t_p_voice" table, notifies MessageCenter,
 * enqueues an UploadRequest and returns to TVoicePhotoUI. isSaving blocks clicks and the back key
 * during a save and is cleared in onResume.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.um.widget.CommonDialog;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.mgr.AudioPlayer;
import com.um.youpai.mgr.MessageCenter;
import com.um.youpai.mgr.RecordManager;
import com.um.youpai.net.RequestManager;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.request.UploadRequest;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;
import com.youpai.LameEngine.UMLameJNI;

public class TVoicePhotoWriteUI extends BaseActivity implements
		View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
	public static String ACTION_VOICE = "com.um.moka.tvoice";
	public static String EXTRA_POSITION = "pos";
	private ImageView previewImage = null;
	LinearLayout tipParent = null;
	TextView recordingTip = null;
	TextView recordTimeTip = null;
	private RelativeLayout recordParent = null;
	private ImageView recordIcon = null;
	private TextView recordPrompt = null;
	private LinearLayout playParent = null;
	ImageView playIcon = null;
	TextView playTips = null;
	private String jpgPath = null;
	String voicePath = null;
	/**
	 * Set only by a long press that starts recording, so onTouch stops the recorder just when one
	 * was started.
	 */
	private boolean isRecording = false;
	boolean isSaving = false;
	CommonDialog deleteDialog = null;
	CommonDialog exitDialog = null;
	/**
	 * Length of the recording in seconds; below 1 counts as no audio for the save, back and exit
	 * checks.
	 */
	int voiceSeconds = 0;
	/**
	 * Fixed recording target shared by every recording on this screen.
	 */
	final String tmpPath = PathConfig.tempDir + "pcmTmp.3g";
	private final int requestCodeEncode = 100;
	private final int requestCodeRecord = 101;
	Handler handler = new VoiceRecordHandler(this);
	/**
	 * Lets the second and later recordings be reported as re-recordings.
	 */
	private boolean isFirstRecord = true;
	UMLameJNI lameEncoder = UMLameJNI.retainInstance();

	private void initViews() {
		((TextView) findViewById(R.id.topText))
				.setText(R.string.sounddiary_top_text);
		((Button) findViewById(R.id.topBackBtn)).setOnClickListener(this);
		((Button) findViewById(R.id.topConfrimBtn))
				.setText(R.string.sounddiary_top_save);

		previewImage = (ImageView) findViewById(R.id.preViewImg);
		previewImage.setImageBitmap(App.cachedBitmap);

		tipParent = (LinearLayout) findViewById(R.id.tipParent);
		recordingTip = (TextView) tipParent.findViewById(R.id.tipRecordingTV);
		recordTimeTip = (TextView) tipParent.findViewById(R.id.tipRecordTimeTV);

		recordParent = (RelativeLayout) findViewById(R.id.recordParent);
		recordIcon = (ImageView) recordParent.findViewById(R.id.recordIcon);
		recordPrompt = (TextView) recordParent.findViewById(R.id.recordPrompt);

		playParent = (LinearLayout) findViewById(R.id.playParent);
		playParent.setOnClickListener(this);
		playIcon = (ImageView) playParent.findViewById(R.id.playIcon);
		playTips = (TextView) playParent.findViewById(R.id.playTips);
		findViewById(R.id.topConfrimBtn).setOnClickListener(this);
		findViewById(R.id.delRecordData).setOnClickListener(this);

		recordParent.setOnLongClickListener(this);
		recordParent.setOnTouchListener(this);
	}

	/**
	 * Record mode hides the play panel; onLongClick then hides the icon and swaps the prompt while
	 * recording.
	 */
	final void showRecordingState() {
		playParent.setVisibility(View.GONE);
		recordIcon.setVisibility(View.VISIBLE);
		recordPrompt.setText(R.string.sounddiary_press_to_record);
		recordParent.setVisibility(View.VISIBLE);
	}

	final void showPlayState() {
		recordParent.setVisibility(View.GONE);
		// Fills the play label with the recorded length, e.g. 7 seconds formatted into
		// sounddiary_show_playtime.
		playTips.setText(String.format(getString(R.string.sounddiary_show_playtime), voiceSeconds));
		playParent.setVisibility(View.VISIBLE);
	}

	private void generateFilePaths() {
		// Both names share one timestamp so image and voice file pair up, e.g. 1000 gives 1000.jp
		// and 1000.3g in voiceDiaryDir.
		long ts = System.currentTimeMillis();
		jpgPath = PathConfig.voiceDiaryDir + ts + ".jp";
		voicePath = PathConfig.voiceDiaryDir + ts + ".3g";
	}

	private void showDeleteConfirm() {
		// Built once and reused; shown only when not already visible, as is the exit dialog below.
		if (deleteDialog == null) {
			deleteDialog = new CommonDialog(this, true);
			deleteDialog
					.setButtonFlags(6);
			deleteDialog
					.setMessage(getString(R.string.sounddiary_sure_del_voice));
			deleteDialog.setLeftButtonText(getString(R.string.sounddiary_del_voice_ok));
			deleteDialog.setRightButtonText(getString(R.string.sounddiary_del_voice_cancel));
			deleteDialog.setCanceledOnTouchOutside(true);
			deleteDialog.setListener(new VoiceDiscardDialogListener(this));
		}
		if (deleteDialog != null && !deleteDialog.isShowing()) {
			deleteDialog.show();
		}
	}

	private void showExitConfirm() {
		if (exitDialog == null) {
			exitDialog = new CommonDialog(this, true);
			exitDialog.setCanceledOnTouchOutside(true);
			exitDialog
					.setButtonFlags(6);
			exitDialog.setMessage(getString(R.string.Sounddiary_sure_exit));
			exitDialog.setLeftButtonText(getString(R.string.sounddiary_del_voice_ok));
			exitDialog.setRightButtonText(getString(R.string.sounddiary_del_voice_cancel));
			exitDialog.setListener(new VoiceExitDialogListener(this));
		}
		if (exitDialog != null && !exitDialog.isShowing()) {
			exitDialog.show();
		}
	}

	@Override
	public void finish() {
		// Dismissed before finishing so no dialog outlives the activity window.
		if (deleteDialog != null && deleteDialog.isShowing()) {
			deleteDialog.dismiss();
		}
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
		}
		// Releases the recorder and stops playback so nothing keeps running after the screen
		// closes.
		RecordManager.release(); 
		AudioPlayer.stop();
		super.finish();
	}

	@Override
	public void onClick(View view) {
		// Ignores every button while a save is underway, so a second tap cannot save twice.
		if (isSaving) {
			return;
		}

		switch (view.getId()) {
		case R.id.playParent:
			AudioPlayer.getInstance().play(PathConfig.voiceDiaryDir, voicePath,new VoiceRecordPlayerCallback(this));
			break;
		case R.id.delRecordData:
			showDeleteConfirm();
			break;
		case R.id.topConfrimBtn:
			// 这里需要做一次have audio的检查
			if (voiceSeconds < 1) {
				Toast.makeText(this,
						R.string.sounddiary_need_add_voice,
						Toast.LENGTH_LONG).show();
				return;
			}
			isSaving = true;
			AudioPlayer.stop();
			BitmapUtil.saveBitmap(App.cachedBitmap, jpgPath,100); 
			// 这里本地先保存，然后上传
			long ts = System.currentTimeMillis();
			PhotoInfo diaryObj = new PhotoInfo();
			// Integer.MAX_VALUE - 1 marks an entry saved locally; TVoicePhotoUI's page scans skip
			// this rank.
			diaryObj.rank = Integer.MAX_VALUE-1;
			diaryObj.dateAdded = ts;
			// The image path goes in path, the voice path in mimeType and the length in seconds in
			// width.
			diaryObj.path = jpgPath;
			diaryObj.mimeType = voicePath;
			diaryObj.width = voiceSeconds;
			diaryObj.kind = 2;
			TimeLineDao dbHelper = new TimeLineDao();
			dbHelper.insert("t_p_voice", diaryObj);
			// 消息通知
			Bundle bundle = new Bundle();
			// Type 1 with the entry under KEY_BEAN tells MessageCenter observers, such as the
			// timeline screen's, about the new entry.
			bundle.putInt(MessageCenter.KEY_TYPE, 1);
			bundle.putSerializable(MessageCenter.KEY_BEAN, diaryObj);
			MessageCenter.getInstance().notifyChange(bundle);
			UploadRequest request = new UploadRequest(App.getInstance()
					.getAccount().getUid(), "", "", "jpg", jpgPath, "mp3",
					voicePath, voiceSeconds, "0.0", "0.0", "", 2,
					Long.valueOf(diaryObj.dateAdded).intValue(),
					new VoiceSaveCallback(this, dbHelper, ts));
			RequestManager.getInstance().enqueue(request);
			// 回到timeline界面
			Intent it = new Intent(this, TVoicePhotoUI.class);
			// CLEAR_TOP with SINGLE_TOP returns to an existing timeline instance instead of
			// stacking a new one.
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(it);
			finish();
			if (AppConfig.statsEnabled) {
				UsageReporter.countUsageByResource(getApplicationContext(),
						ReportType.ReportType_SoundDiary_UseCnt,
						R.string.VoiceDiary_Save, null);
			}
			break;
		case R.id.topBackBtn:
			// Asks for confirmation only when there is audio that would be lost.
			if (voiceSeconds >= 1) {
				showExitConfirm();
			} else {
				finish();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (App.cachedBitmap == null || App.cachedBitmap.isRecycled()) {
			finish();
		}
		setContentView(R.layout.act_t_voice_write);
		initViews();
		generateFilePaths();
		if (AppConfig.statsEnabled) {
			UsageReporter.countUsageByResource(getApplicationContext(),
					ReportType.ReportType_SoundDiary_UseCnt,
					R.string.VoiceDiary_AddDiary, null);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {
		// With audio the back key opens the exit dialog; otherwise it is swallowed during a save,
		// since isSaving is checked only when voiceSeconds is below 1.
		if (keyCode == KeyEvent.KEYCODE_BACK && voiceSeconds >= 1) {
			showExitConfirm();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && isSaving) {
			return true;
		}
		return super.onKeyDown(keyCode, paramKeyEvent);
	}

	@Override
	public boolean onLongClick(View view) {
		// A visible tip panel keeps a new recording from starting.
		if (tipParent.getVisibility() != View.VISIBLE) {
			isRecording = true;
			showRecordingState();
			recordIcon.setVisibility(View.GONE);
			recordPrompt.setText(R.string.sounddiary_release_to_complete);
			RecordManager.getInstance().startRecording(tmpPath,new VoiceRecordCallback(this));
			if (AppConfig.statsEnabled) {
				UsageReporter.countUsageByResource(getApplicationContext(),
						ReportType.ReportType_SoundDiary_UseCnt,
						R.string.VoiceDiary_UseVoice, null);
			}
			if (!isFirstRecord) {
				if (AppConfig.statsEnabled) {
					UsageReporter.countUsageByResource(getApplicationContext(),
							ReportType.ReportType_SoundDiary_UseCnt,
							R.string.VoiceDiary_ReUseVoice, null);
				}
			}
			isFirstRecord = false;
		}
		// Returning true consumes the long press so no click follows on release.
		return true;
	}    

	@Override
	protected void onPause() { 
		super.onPause(); 
		// Leaving the foreground releases the recorder and stops playback, ending any recording in
		// progress.
		RecordManager.release();
		AudioPlayer.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears a leftover save flag when the screen comes back.
		isSaving = false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// Lifting or cancelling the touch ends the press-and-hold recording.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (isRecording) {
				isRecording = false;
				RecordManager.getInstance().stopAll();
			}
		}
		// Returning false leaves the event to the long-click handling.
		return false;
	}
}
