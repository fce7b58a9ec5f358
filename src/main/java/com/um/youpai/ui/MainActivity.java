/*
 * Home screen that turns taps on its tiles into launches of other activities, and that checks for
 * new versions. A navigating flag blocks a second launch until onResume clears it. A widget action
 * in the starting intent jumps straight to the album or camera and skips the version logic in
 * onCreate. Otherwise a stored version string decides between showing a one-time remind dialog and
 * starting an UpdateTask, whose callbacks arrive in onUpdateResult. A picked image is loaded into
 * the shared App.cachedBitmap in onActivityResult, and the next onResume hands its path to
 * EmbellishPhotoActivity.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.um.task.UpdateListener;
import com.um.task.UpdateTask;
import com.um.widget.CommonDialog;
import com.um.widget.MainImageView;
import com.um.youpai.ActivityTarget;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.dao.PhotoDao;
import com.um.youpai.net.RequestManager;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.CrashHandler;
import com.um.youpai.util.NetworkUtil;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

import java.io.IOException;
import java.net.URISyntaxException;

public class MainActivity extends BaseActivity implements View.OnClickListener, UpdateListener {

	/**
	 * Evaluated once when the class loads, so App.getInstance() must already return a usable
	 * instance by then.
	 */
	public static final String appVersion = App.getInstance().getString(R.string.app_apkShowVer);
	static Typeface typeface = null;

	private String photoPath;
	private boolean photoReady = false;

	/**
	 * Set just before a launch and cleared in onResume, so repeated taps during the transition
	 * start at most one activity.
	 */
	private boolean navigating = false;

	/**
	 * onDestroy releases shared application state only while this is true; onResume resets it to
	 * false.
	 */
	boolean released = false;

	/**
	 * Returns true when the intent carried one of the two widget actions, which also records a
	 * usage count and starts the matching screen; onCreate then skips the version prompt.
	 */
	private boolean handleWidgetIntent() {
		String action = getIntent().getAction();
		if ("com.um.youpai.widget.album".equals(action)) {
			navigating = true;
			UsageReporter.countUsageByResource(getApplicationContext(), ReportType.ReportType_Plugin_UseCnt, R.string.Plugin_timealbum, null);
			startActivity(new Intent(getApplicationContext(), MokaAlbumActivity.class));
			return true;
		} else if ("com.um.youpai.widget.takephoto".equals(action)) {
			navigating = true;
			UsageReporter.countUsageByResource(getApplicationContext(), ReportType.ReportType_Plugin_UseCnt, R.string.Plugin_takephoto, null);
			Intent intent = new Intent(getApplicationContext(), TakePhotoActivity.class);
			intent.putExtra("show_album", true);
			startActivity(intent);
			return true;
		}
		return false;
	}

	/**
	 * 显示更新进度对话框
	 */
	final void showUpdateProgressDialog() {
		// Kept in a field so that update messages 16 and 17 in onUpdateResult can dismiss it and
		// onDestroy can cancel it.
		progressDialog = new CommonDialog(this, R.layout.versionupdate_progressbar_dialog, false);
		progressDialog.setListener(new VersionUpdateDialogInitializer(this));
		progressDialog.setOnKeyListener(new VersionUpdateKeyListener(this));
		progressDialog.setCanceledOnTouchOutside(false);

		progressDialog.show();
	}

	public void bindClickListeners() {
		ImageButton ablum = (ImageButton) findViewById(R.id.Main_TimeAblum);
		ablum.setOnClickListener(this);

		ImageButton tsquare = (ImageButton) findViewById(R.id.Main_Tsquare);
		tsquare.setOnClickListener(this);

		ImageButton takepic = (ImageButton) findViewById(R.id.Main_TakePhoto);
		takepic.setOnClickListener(this);

		ImageButton puzzle = (ImageButton) findViewById(R.id.Main_Puzzle);
		puzzle.setOnClickListener(this);

		ImageButton tuku = (ImageButton) findViewById(R.id.Main_Tuqu);
		tuku.setOnClickListener(this);

		Button more = (Button) findViewById(R.id.Main_More);
		more.setOnClickListener(this);

		MainImageView timeline = (MainImageView) findViewById(R.id.Main_Timeline);
		timeline.setOnClickListener(this);
	}

	ProgressBar progressBar;
	TextView progressText;
	CommonDialog progressDialog;
	UpdateTask updateTask;

	@Override
	public void onUpdateResult(int messageType, int progress, Object obj) {
		// Message 18 writes to progressBar and progressText, so both must be assigned before such
		// a message arrives; 16 and 17 dismiss the progress dialog and clear all three fields, and
		// 17 also shows a toast.
		switch (messageType) {
		case 18:
			progressBar.setProgress(progress);
			progressText.setText(String.format(getString(R.string.more_updateprogress), Integer.valueOf(progress)));
			break;
		case 0:
			// Message 0 asks the user through a two-button dialog whose choice is handled by
			// MainConfirmDialogListener.
			CommonDialog confirmDialog = new CommonDialog(MainActivity.this, false);
			confirmDialog.setMessage(getString(R.string.more_discoverNewVersion));
			confirmDialog.setLeftButtonText(getString(R.string.more_immediateUpdate));
			confirmDialog.setRightButtonText(getString(R.string.more_afterAgainSay));
			confirmDialog.setButtonFlags(6);
			confirmDialog.setListener(new MainConfirmDialogListener(MainActivity.this));
			confirmDialog.setCanceledOnTouchOutside(false);

			confirmDialog.show();
			break;
		case 16:
			progressBar = null;
			progressDialog.dismiss();
			progressDialog = null;
			progressText = null;
			break;
		case 17:
			progressBar = null;
			progressDialog.dismiss();
			progressDialog = null;
			progressText = null;
			showToast(getString(R.string.more_detect_internet), false);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		// Only request code 7 with RESULT_OK is handled; a null data Uri leaves photoReady
		// unchanged.
		if (requestCode == 7 && resultCode == RESULT_OK) {
			Uri u = imageReturnedIntent.getData();
			if (u != null) {
				try {
					// The previous shared bitmap is recycled before being replaced, so two
					// full-screen bitmaps are never held at once.
					if (App.cachedBitmap != null) {
						App.cachedBitmap.recycle();
					}
					// One-element array used as an out-parameter, through which loadBitmap reports
					// the file path of the loaded image.
					String[] path = new String[1];
					App.cachedBitmap = BitmapUtil.loadBitmap(this.getApplicationContext(), u.toString(), App.displayWidth, App.displayHeight, path);
					photoPath = path[0];
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Also covers the exception paths: a failed load leaves the bitmap null or
				// recycled, and the user gets a failure toast instead of photoReady.
				if (App.cachedBitmap != null && !App.cachedBitmap.isRecycled()) {
					photoReady = true;
				} else {
					showToast(getString(R.string.main_Fail), false);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (!navigating) {
			switch (view.getId()) {
			case R.id.Main_Timeline:
				// Without an account the timeline target is stored as a redirect and the login
				// screen opens; navigating stays false here, as it also does for the square tile.
				if (App.getInstance().getAccount() == null) {
					App.getInstance().setRedirectTarget(new ActivityTarget(MainActivity.class.getName(), TPhotoUI.class));
					startActivity(new Intent(getApplicationContext(), AccountLoginUI.class));
				} else {
					navigating = true;
					startActivity(new Intent(getApplicationContext(), TPhotoUI.class));
				}
				break;
			case R.id.Main_TimeAblum:
				navigating = true;
				startActivity(new Intent(getApplicationContext(), MokaAlbumActivity.class));
                UsageReporter.countUsageByResource(getApplicationContext(), ReportType.ReportType_MochaAlbum_UseCnt, 0, null);
				break;
			case R.id.Main_Tsquare:
				startActivity(new Intent(getApplicationContext(), TSquareGroups.class));
				break;
			case R.id.Main_TakePhoto:
				navigating = true;
				Intent intent = new Intent(getApplicationContext(), TakePhotoActivity.class);
				intent.putExtra("show_album", true);
				startActivity(intent);
				break;
			case R.id.Main_Puzzle:
				navigating = true;
				startActivity(new Intent(getApplicationContext(), AlbumListActivity.class));
				break;
			case R.id.Main_Tuqu:
				navigating = true;
				startActivity(new Intent(getApplicationContext(), TuquActivity.class));
				break;
			case R.id.Main_More:
				navigating = true;
				startActivity(new Intent(getApplicationContext(), MoreActivity.class));
				break;
			}
		}

	}

	Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (AppConfig.debugEnabled) {
			CrashHandler.getInstance().register();
		}

		setContentView(R.layout.main_activity);

		// Must run before the preferences check so that a widget launch never shows the update
		// dialogs.
		boolean showUpdate = !handleWidgetIntent();

		bindClickListeners();
		App.sharedList.add(this);
		if (AppConfig.debugEnabled)
			Log.d("MaxMemory", new StringBuilder(String.valueOf(Runtime.getRuntime().maxMemory() / (1024 * 1024))).append("M").toString());
		// 版本更新 或 第一次安装更新，弹出信息
		if (showUpdate) {
			SharedPreferences preferences = getSharedPreferences("youpai", android.content.Context.MODE_PRIVATE);
			// A missing key or a stored value that differs from appVersion means a first run or a
			// new version: the current version is saved first, so the remind dialog appears only
			// once per version.
			if (!preferences.getString("MainActivity", "").equals(appVersion)) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("MainActivity", appVersion);
				editor.commit();
				CommonDialog remindDialog = new CommonDialog(this, R.layout.timesetting_remind_dialog, false);
				remindDialog.setListener(new MainUpdateDialogInitializer(this, remindDialog));
				remindDialog.setCanceledOnTouchOutside(false);
				remindDialog.show();
			} else {
				// The online version check runs only on a later launch of the same version, and
				// only when getNetworkType() reports at least 1.
				if (NetworkUtil.getNetworkType() >= 1) {
					updateTask = UpdateTask.create(this, this);
					updateTask.checkVersion();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (released) {
			App.getInstance().clearRedirect();

			// Clears every activity registered in App.sharedList, not only this one.
			App.sharedList.clear();

			photoPath = null;
			typeface = null;

			if (updateTask != null) { // stop update
				updateTask.cancel();
				updateTask = null;
			}

			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}

			PhotoDao.release();

		}
	}

	/** 主页弹出客户端退出对话框 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back never finishes the screen directly; it opens an exit confirmation and the event is
		// consumed by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonDialog exitDialog;
			exitDialog = new CommonDialog(this, false);
			Resources res = getResources();

			exitDialog.setMessage(res.getString(R.string.main_Exit));
			exitDialog.setLeftButtonText(res.getString(R.string.ok));
			exitDialog.setRightButtonText(res.getString(R.string.cancel));
			exitDialog.setButtonFlags(6);
			exitDialog.setListener(new MainExitDialogListener(this));
			exitDialog.setCanceledOnTouchOutside(true);
			exitDialog.show();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		released = false;
		navigating = false;
		// The flag is reset before launching, so returning from the editor does not reopen it;
		// otherwise each resume submits a PendingUploadRunnable.
		if (photoReady) {
			photoReady = false;
			Intent it = new Intent();
			it.putExtra("PHOTOPATH", photoPath);
			// 1代表主界面跳转
			it.putExtra("ACTIVITYJUMP", 1);
			it.setClass(this.getApplicationContext(), EmbellishPhotoActivity.class);
			startActivity(it);
		} else {
			RequestManager.getInstance().submit(new PendingUploadRunnable(this));

		}
	}

}
