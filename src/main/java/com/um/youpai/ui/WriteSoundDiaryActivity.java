/*
 * Drives a hold-to-record voice note attached to the shared App.cachedBitmap. A long press records
 * into voicePath. Releasing stops the recording, and the clip is either reset when it is under a
 * second or copied to a temp file so the LAME engine can encode MP3 back into voicePath, reporting
 * through convertHandler. Saving writes the bitmap as JPEG, stores a PhotoInfo row, broadcasts the
 * send-success action, queues an UploadRequest and returns to TVoiceActivity. Back, pause and
 * resume either confirm discarding a non-empty clip or recreate voicePath empty, so
 * voiceFile.length() > 0 is the test for a usable clip.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.um.widget.CommonDialog;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.mgr.AudioController;
import com.um.youpai.net.RequestManager;
import com.um.youpai.request.UploadRequest;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.StorageUtil;
import com.um.youpai.util.UsageReporter;
import com.youpai.LameEngine.UMLameJNI;
import com.youpai.LameEngine.UMLameParms;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records a voice clip for the picture in App.cachedBitmap and converts it to MP3 in place.
 * On save it stores the picture and the clip locally and queues the upload.
 */
public class WriteSoundDiaryActivity extends Activity implements OnClickListener,OnLongClickListener,OnTouchListener{

	/**
	 * Request code checked in onActivityResult. A good result reloads App.cachedBitmap into
	 * the preview.
	 */
	public  static int REQUEST_PICK_PIC = 0;
	public  static String KEEP_DIARY_KEY    = "keep_diary";
	public  static String DIARY_RESULT_KEY  = "diary_result";
	
	private ImageView     picView           = null;
	
	LinearLayout completeRecordLayout   = null;
	LinearLayout startRecordLayout      = null;
	
	TextView recordingText              = null;
	ImageView recordIcon								= null;
	TextView recordWordsText            = null;
	TextView recordTimeText             = null;
	
	
	ImageView mediaPlayIcon             = null;
	TextView mediaPlayWords             = null;
	
	/**
	 * Built in prepareFiles from the same timestamp as voicePath, so the picture and its clip
	 * share a base name; the picture is written only on save.
	 */
	private String jpgPath							= null;
	/**
	 * The recording target, and after conversion the MP3 output. Whenever a clip is discarded it
	 * is recreated as an empty file, so a file stays at this path.
	 */
	String voicePath    = null;
	private File picFile								= null;
	/**
	 * Null until the first long press. Its length is what the back key, the back button and save
	 * check to decide whether a clip exists.
	 */
	File voiceFile     									= null;
	
	private RelativeLayout mediaPlayLayout    = null;
	LinearLayout tipBackground                = null; 
	
	/**
	 * True from the long press until release, cancel, pause or resume; onTouch only acts on a
	 * release while this is set.
	 */
	boolean recording = false;
	
	CommonDialog delDialog                 = null;
	CommonDialog exitDialog                = null;
	/**
	 * Created anew on each convertRecording call.
	 */
	CommonDialog waitingDialog			    = null;// 正在合成音频对话框

	private String timeStamp = null;
	/**
	 * Read after recording stops. Below 1, the clip is thrown away; otherwise it is shown as play
	 * time and stored as the feed width and the upload length.
	 */
	int recordSeconds = 0;

	
	/**
	 * These two codes are handed to dealConvert together with convertHandler.
	 */
	private final int CONVERT_WHAT = 100;
	private final int CONVERT_RESULT_WHAT = 101;
	private UMLameJNI lameEngine = null;

	/**
	 * Scratch copy of the raw recording, so the encoder reads from a file other than voicePath,
	 * which it writes.
	 */
	private final String tempSourcePath = PathConfig.tempDir+"temp.3g";

	
	/**
	 * Receives conversion messages and also carries the delayed too-short tip; it is set to null
	 * in onDestroy.
	 */
	Handler convertHandler = new RecordHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.writediary_activity);
		
		// Views are set up before the bitmap check, so picView is given the bitmap even when it is
		// null and the activity is about to finish.
		initViews();

		// Without a shared bitmap there is nothing to attach a clip to, so the activity closes
		// before prepareFiles creates any files.
		if (App.cachedBitmap == null) {
			finish();
			return;
		}

		prepareFiles();
		

	}

	private void initViews(){
		TextView titleTv = (TextView) findViewById(R.id.topText);
		titleTv.setText(R.string.sounddiary_top_text);
		
    Button backBtn = (Button) findViewById(R.id.topBackBtn);
    backBtn.setOnClickListener(this);
		
    Button confirmBtn = (Button) findViewById(R.id.topConfrimBtn);
    confirmBtn.setText(R.string.sounddiary_top_save);
    confirmBtn.setOnClickListener(this);
    
    ImageButton delbtn = (ImageButton) findViewById(R.id.WriteDiary_DelRecord);
    delbtn.setOnClickListener(this);
		
		LinearLayout del = (LinearLayout) findViewById(R.id.WriteDiary_Del);
		del.setOnClickListener(this);
	
		RelativeLayout startRecord = (RelativeLayout) findViewById(R.id.WriteDiary_startRercord);
		// The same view gets both listeners: the long click starts recording and the touch
		// listener catches the release that stops it.
		startRecord.setOnLongClickListener(this);
		startRecord.setOnTouchListener(this); 
		
		picView = (ImageView) findViewById(R.id.WriteDiary_pic);
		picView.setImageBitmap(App.cachedBitmap);
		
		recordingText = (TextView) findViewById(R.id.WriteDiary_recording);
		
		startRecordLayout = (LinearLayout) findViewById(R.id.WriteDiary_bttmStartRecord);
		recordIcon = (ImageView) findViewById(R.id.WriteDiary_record_icon);
		recordWordsText = (TextView) findViewById(R.id.WriteDiary_record_words);
		
		
		completeRecordLayout = (LinearLayout) findViewById(R.id.WriteDiary_CompleteRecord);
		mediaPlayLayout = (RelativeLayout) findViewById(R.id.WriteDiary_MediaPlay);
		mediaPlayLayout.setOnClickListener(this);
		
		mediaPlayIcon = (ImageView) findViewById(R.id.WriteDiary_MediaPlay_icon);
		mediaPlayWords = (TextView) findViewById(R.id.WriteDiary_MediaPay_words);
		
		recordTimeText = (TextView) findViewById(R.id.WriteDiary_recordTime);
		
		tipBackground = (LinearLayout) findViewById(R.id.WriteDiary_tipbg);
		
		// Each dialog is built once, with the same two button labels; only the message and the
		// listener differ.
		if (delDialog == null) {
			delDialog = new CommonDialog(this, true);
			delDialog.setButtonFlags(6);
			delDialog.setMessage(getString(R.string.sounddiary_sure_del_voice));
			delDialog.setLeftButtonText(
					getString(R.string.sounddiary_del_voice_ok));
			delDialog.setRightButtonText(
					getString(R.string.sounddiary_del_voice_cancel));
			delDialog.setCanceledOnTouchOutside(true);
			delDialog.setListener(new ReuseVoiceDialogListener(this));
		}
		if(exitDialog == null){
			exitDialog = new CommonDialog(this, true);
			exitDialog.setCanceledOnTouchOutside(true);
			exitDialog.setButtonFlags(6);
			exitDialog.setMessage(getString(R.string.Sounddiary_sure_exit));
			exitDialog.setLeftButtonText(getString(R.string.sounddiary_del_voice_ok));
			exitDialog.setRightButtonText(getString(R.string.sounddiary_del_voice_cancel));
			exitDialog.setListener(new ExitDialogListener(this));
		}

	}
	
	private void prepareFiles() {
		// 创建语音日记
		File diary_dir = new File(PathConfig.voiceDiaryDir);
		if (!diary_dir.exists()) {
			diary_dir.mkdirs();
		}
		// One timestamp names both files, so the picture and its clip pair up by base name.
		timeStamp = StorageUtil.formatNow("MMddkmmss");
		jpgPath = PathConfig.voiceDiaryDir + timeStamp + ".jp";
		voicePath = PathConfig.voiceDiaryDir + timeStamp + ".3g";

		// Both files exist empty from the start, so later length checks, deletes and the recorder
		// all have a file at these paths.
		PathConfig.createFile(jpgPath);
		PathConfig.createFile(voicePath);
		
		// The encoder instance is retained here and released in onDestroy.
		lameEngine =UMLameJNI.retainInstance();
		
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// With a non-empty clip, back asks through exitDialog and consumes the key. Otherwise
			// the voice file is emptied and back goes on to close the activity.
			if (voiceFile != null && voiceFile.length() > 0) {
					if (exitDialog != null && !exitDialog.isShowing()) {
						exitDialog.show();
					}
					return true;
			}
			// Delete then create leaves an empty file at voicePath, the same state prepareFiles
			// left.
			PathConfig.deleteFile(voicePath);
			PathConfig.createFile(voicePath);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.topBackBtn:
			// Uses the same non-empty test as the back key, but here an empty clip file is deleted
			// outright rather than recreated.
			if (voiceFile != null && voiceFile.length() > 0) {
				if (exitDialog != null && !exitDialog.isShowing()) {
					exitDialog.show();
				}
			} else {
				if (voiceFile != null) {
					voiceFile.delete();
					voiceFile = null;
				}
				finish();
			}
			break;
		case R.id.topConfrimBtn:
			// Saving needs a non-empty clip; any playback is stopped first.
			if (voiceFile != null && voiceFile.length() > 0) {
				AudioController.getInstance().releasePlayer();
				OutputStream os = null;
				try {
					picFile = new File(jpgPath);
					os = getContentResolver().openOutputStream(Uri.fromFile(picFile));
					// Writes the cached bitmap into jpgPath at JPEG quality 100.
					App.cachedBitmap.compress(Bitmap.CompressFormat.JPEG,100, os);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),R.string.Sounddiary_share_cannot_savepic, Toast.LENGTH_LONG).show();
					// A failed picture write stops the save before anything reaches the database
					// or the upload queue.
					return;
				} finally {
					try {
						if (os != null) {
							os.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(),R.string.Sounddiary_share_cannot_savepic, Toast.LENGTH_LONG).show();
						// A failed close also stops the save, even though compress has already
						// run.
						return;
					}
				}
				
				// 保存到数据库
				PhotoInfo feed = new PhotoInfo();
				// PhotoInfo fields are reused here: path holds the picture path, mimeType the
				// voice path, and width the clip length in seconds.
				feed.rank = 2147483646;
				feed.dateAdded = System.currentTimeMillis();
				feed.path = jpgPath;
				feed.mimeType = voicePath;
				feed.width = recordSeconds;
				feed.kind = 2;
				
				TimeLineDao dao = new TimeLineDao();
				// The row goes into the t_p_voice table before the upload is queued, and the
				// callback receives this same feed and dao.
				dao.insert("t_p_voice", feed);
				
				// 更新最近谁
				Intent latestIntent = new Intent();
				latestIntent.setAction(TVoiceActivity.ACTION_SEND_SUCCESS);
				App.getInstance().sendBroadcast(latestIntent);
				
				// 上传
				String id = App.getInstance().getCurrentUser().getUserId();
				RequestManager manager = RequestManager.getInstance();
				// The int time argument keeps only the low 32 bits of the millisecond clock. It is
				// not the same number as feed.dateAdded and may be negative.
				UploadRequest voiceRequest = new UploadRequest(
						id,
						"",
						"",
						"jpg",
						jpgPath,
						"mp3",
						voicePath,
						recordSeconds,
						"0.0",
						"0.0",
						"",
						2,
						Long.valueOf(feed.dateAdded).intValue(),
						new SaveDiaryCallback(this, feed, dao));
				// The request is queued, so the activity finishes below without waiting for the
				// upload.
				manager.enqueue(voiceRequest);
				
				Intent intent = new Intent(this, TVoiceActivity.class);
				// CLEAR_TOP with SINGLE_TOP returns to an existing TVoiceActivity and removes the
				// screens above it instead of stacking a new instance.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);	
				finish();
				
				// The usage count still runs after finish(), because finish only schedules the
				// close.
				if (AppConfig.statsEnabled) {
					UsageReporter.countUsageByResource(getApplicationContext(),
							ReportType.ReportType_SoundDiary_UseCnt,
							R.string.VoiceDiary_Save, null);
				}
			}else{
				Toast.makeText(this,R.string.sounddiary_need_add_voice,Toast.LENGTH_LONG).show();
			}
			break;
		// Toggles playback. When idle, it plays the clip and shows the stop icon. When playing, it
		// releases the player and restores the play icon and the length text.
		case R.id.WriteDiary_MediaPlay:
			startRecordLayout.setVisibility(View.GONE);
			completeRecordLayout.setVisibility(View.VISIBLE);

			if (!AudioController.getInstance().isPlaying()) {
				mediaPlayIcon.setImageResource(R.drawable.img_diarynew_stop);
				AudioController.getInstance().playFile(voiceFile, new PlaybackListener(this));
			} else {
				mediaPlayIcon.setImageResource(R.drawable.img_diarynew_play);
				AudioController.getInstance().releasePlayer();
				if (mediaPlayWords != null) {
					String timeString = String.format(getString(R.string.sounddiary_show_playtime),
							recordSeconds);
					mediaPlayWords.setText(timeString);
				}
			}
			break;
		case R.id.WriteDiary_Del:	
		case R.id.WriteDiary_DelRecord:
			if (delDialog != null) {
				delDialog.show();
			}
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Ignored while tipBackground is visible, which covers an ongoing recording and also the
		// too-short tip, which leaves the background up.
		if(tipBackground.getVisibility()!=View.VISIBLE){
			recording = true;
			recordingText.setVisibility(View.VISIBLE);
		
			recordIcon.setVisibility(View.GONE);

			recordWordsText.setText(R.string.sounddiary_release_to_complete);
			
			recordingText.setText(R.string.sounddiary_recording);
			tipBackground.setVisibility(View.VISIBLE);

			recordTimeText.setVisibility(View.VISIBLE);
			
			// voiceFile now points at the file being recorded, so a non-empty length later marks a
			// usable clip.
			voiceFile = new File(voicePath);
			AudioController.getInstance().startRecording(voicePath, new RecordingListener(this));
			if (AppConfig.statsEnabled) {
				UsageReporter.countUsageByResource(getApplicationContext(),
						ReportType.ReportType_SoundDiary_UseCnt,
						R.string.VoiceDiary_UseVoice, null);
			}
		}
		// Returning true consumes the long click, so no plain click follows the press.
		return true;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only a release or cancel that ends a long-press recording does anything. Returning false lets
		// long-click detection still see the touches.
		if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
			if(recording){
				recording = false;
				recordIcon.setVisibility(View.VISIBLE);

				recordWordsText.setText(R.string.sounddiary_press_to_record);
				recordTimeText.setVisibility(View.GONE);
				AudioController.getInstance().stopRecording();
				// Example: a release with recordSeconds at 0 discards the clip, recreates an empty
				// voicePath, shows the too-short text and posts TooShortTipRunnable 1000 ms later.
				if (recordSeconds < 1) {
					startRecordLayout.setVisibility(View.VISIBLE);
					PathConfig.deleteFile(voicePath);
					PathConfig.createFile(voicePath);
					voiceFile = new File(voicePath);
					recordingText.setText(R.string.Sounddiary_reconder_tooshort);
					convertHandler.postDelayed(new TooShortTipRunnable(this), 1000);
				} else {
					recordingText.setVisibility(View.GONE);
					tipBackground.setVisibility(View.GONE);
					// A clip of one second or more goes straight to MP3 conversion, which also
					// puts up the waiting dialog.
					convertRecording();
				}
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_PICK_PIC && RESULT_OK == resultCode && App.cachedBitmap != null){
			picView.setImageBitmap(App.cachedBitmap);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving mid-recording discards the partial clip: the recorder stops, the controls reset
		// and voicePath is recreated empty.
		if (recording) {
			// 录音中被中断, 停止录音并重置录音文件
			resetRecordingState();
			PathConfig.deleteFile(voicePath);
			PathConfig.createFile(voicePath);
			voiceFile = new File(voicePath);
		} else {
			// Otherwise playback stops and the play control shows its idle icon with the clip
			// length.
			AudioController.getInstance().releasePlayer();
			if (mediaPlayIcon != null) {
				mediaPlayIcon.setImageResource(R.drawable.img_diarynew_play);
			}
			if (mediaPlayWords != null) {
				String timeString = String.format(getString(R.string.sounddiary_show_playtime), recordSeconds);
				mediaPlayWords.setText(timeString);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This branch covers a recording flag that is still set on resume; it resets the controls
		// and recreates an empty voice file.
		if (recording) {
			// 录音中被中断, 删除并重建录音文件
			recording = false;
			
			recordIcon.setVisibility(View.VISIBLE);
			recordWordsText.setText(R.string.sounddiary_press_to_record);
			
			startRecordLayout.setVisibility(View.VISIBLE);
			if (voiceFile != null && voiceFile.exists()) {
				voiceFile.delete();
			}
			PathConfig.createFile(voicePath);
			voiceFile = new File(voicePath);
		} else {
			// Each resume that is not mid-recording stops playback and resets the play control to
			// idle.
			mediaPlayIcon.setImageResource(R.drawable.img_diarynew_play);
			AudioController.getInstance().releasePlayer();
			if (mediaPlayWords != null) {
				String timeString = String.format(getString(R.string.sounddiary_show_playtime), recordSeconds);
				mediaPlayWords.setText(timeString);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// resetRecordingState touches the record views, so it runs before they are set to null.
		resetRecordingState();
		picView                = null;
		recordingText          = null;
		startRecordLayout      = null;
		completeRecordLayout   = null;
		tipBackground          = null;
		mediaPlayLayout        = null;
		jpgPath				   = null;
		picFile				   = null;
		voiceFile             = null;
		recordIcon 			   = null;
		recordWordsText 	   = null;
		mediaPlayIcon          = null;
		mediaPlayWords         = null;
		if(delDialog!= null && delDialog.isShowing()){
			delDialog.cancel();
			delDialog = null;
		}
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.cancel();
			exitDialog = null;
		}
		AudioController.getInstance().releasePlayer();
		// Releases the encoder retained in prepareFiles.
		if (lameEngine != null) {
			lameEngine.Release();
		}
		lameEngine=null;
		convertHandler = null;
	}
	
	/**
	 * Stops the recorder and puts every record control back to its idle look. It leaves the files
	 * alone, so callers empty voicePath themselves where needed.
	 */
	private void resetRecordingState() {
		AudioController.getInstance().stopRecording();
		recording = false;
		recordingText.setText(R.string.Sounddiary_reconder_tooshort);
		tipBackground.setVisibility(View.GONE);
		recordIcon.setVisibility(View.VISIBLE);
		recordWordsText.setText(R.string.sounddiary_press_to_record);
		recordTimeText.setVisibility(View.GONE);
		startRecordLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 合成MP3格式
	 */
	final void convertRecording() {
		//更新播放长度
		String timeString = String.format(getString(R.string.sounddiary_show_playtime), recordSeconds);
		// The play time is filled in before conversion starts, from the recordSeconds of the
		// finished recording.
		mediaPlayWords.setText(timeString);
		//提示用户等待
		waitingDialog = StorageUtil.createDialog(this, 
				getString(R.string.waitting), false, true);
		// The waiting dialog gets its own key listener and cannot be dismissed by a touch outside
		// it.
		waitingDialog.setOnKeyListener(new WaitingDialogKeyListener(this));
		waitingDialog.setCanceledOnTouchOutside(false);
		//准备参数
		UMLameParms convertParm = new UMLameParms();
		//源文件拷贝为临时文件
		PathConfig.copyFile(voicePath, tempSourcePath, true);
		//源文件
		convertParm.SourceFilePath = tempSourcePath;
		//目标文件
		convertParm.TargetFilePath = voicePath;
		//转码,并已回调的形式通知
		lameEngine.dealConvert(convertHandler, CONVERT_RESULT_WHAT,CONVERT_WHAT, convertParm);
		// The record area switches to the playback layout as soon as conversion starts, without
		// waiting for its result.
		startRecordLayout.setVisibility(View.GONE);
		completeRecordLayout.setVisibility(View.VISIBLE);
	}
	
}
