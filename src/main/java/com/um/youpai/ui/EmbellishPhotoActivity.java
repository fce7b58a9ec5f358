/*
 * Shows a photo and the versions produced from it by the filter, doodle, frame and edit screens,
 * and lets the user step between versions, compare with the original and save one. Every version's
 * path sits in one list, and the index into that list picks what is shown. The shown bitmap is
 * always the shared App.cachedBitmap, and both save paths write that bitmap. Each editor is
 * started for a result with the next free index and appends a new path on return. onResume then
 * redraws the photo and resets the arrow buttons. A media broadcast receiver and checkStorage
 * watch the SD card for the whole life of the screen.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.um.widget.CommonDialog;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.dao.PhotoDao;
import com.um.youpai.dao.PhotoType;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.DateUtils;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.StorageUtil;
import com.um.youpai.util.UsageReporter;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class EmbellishPhotoActivity extends BaseActivity implements
		OnClickListener, OnLongClickListener, OnTouchListener {
	/**
	 * Arrow buttons that step through the versions; a disabled arrow gets the disabled drawable
	 * and is made unclickable.
	 */
	private Button prevButton, nextButton;
	private ImageView photoView;
	private ProgressBar progressBar;
	private HorizontalScrollView editBar;

	/**
	 * Version paths in creation order; index 0 is the temp file written in onCreate, and later
	 * entries come from editor results.
	 */
	ArrayList<String> photoPaths;
	/**
	 * Indexes whose image could not be decoded, and indexes already saved; savePhoto consults both
	 * so the same version is never written twice.
	 */
	private ArrayList<Integer> failedPositions, savedPositions;
	/**
	 * Starts at -1; showPhoto clamps an out-of-range value back into the list, to 0 when the list
	 * is empty.
	 */
	int currentIndex = -1;
	private String photoPath;
	/**
	 * Copied from the ACTIVITYJUMP intent extra; the value 1 makes savePhoto write into
	 * App.photoDir under a fresh timestamp name instead of beside photoPath.
	 */
	private int activityJump = 0;
	/**
	 * Background thread started in onCreate; onPause waits for it to end.
	 */
	private Thread loadThread = null;
	CommonDialog confirmDialog;

	private final int requestCode = 100;
	private ImageButton editButton;
	/**
	 * showingOriginal is set by a long press, resultCancelled by a cancelled editor so onResume
	 * skips its refresh, and launchingEditor blocks clicks until onResume.
	 */
	private boolean showingOriginal = false, resultCancelled = false,
			launchingEditor = false;
	boolean editBarVisible = false;
	private boolean saved = false;
	private boolean receiverRegistered = false;

	// 存储异常对话框
	private CommonDialog storageDialog = null;

	// 接收Sd卡状态变化
	private final BroadcastReceiver mediaReceiver = new MediaReceiver(this);

	/**
	 * The pattern comes from a string resource; java.sql.Date extends java.util.Date, so
	 * SimpleDateFormat accepts it.
	 */
	private String formatTimestamp(final long timestamp) {
		return new SimpleDateFormat(getString(R.string.image_file_name_format))
				.format(new Date(timestamp));
	}

	private void showEditBar() {
		editBarVisible = true;
		editBar.setVisibility(View.VISIBLE);
		editButton.setImageResource(R.drawable.button_pictureediting_edit_pressed);
	}

	final void hideEditBar() {
		editBarVisible = false;
		editBar.setVisibility(View.GONE);
		editButton.setImageResource(R.drawable.selector_button_pictureediting_edit);
	}

	// 监听SD卡状态
	private void registerMediaReceiver() {
		final IntentFilter filter = new IntentFilter(
				Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		filter.addAction(Intent.ACTION_MEDIA_CHECKING);
		// Media broadcasts carry file: URIs, and a filter with no data scheme would not match
		// them.
		filter.addDataScheme("file");
		registerReceiver(mediaReceiver, filter);
		// Lets onDestroy unregister only after a successful registration.
		receiverRegistered = true;
	}

	/**
	 * 检查存储空间
	 * 
	 * @return 是否可用
	 */
	final boolean checkStorage() {
		// getFreeSpace reports -1 when there is no usable card, -2 when the card cannot be
		// accessed, and otherwise a free-space figure, where 0 counts as too little.
		int freeSpace = StorageUtil.getFreeSpace();
		boolean ret = false;
		String errorInfo = null;
		if (freeSpace == -1) {
			if (Environment.MEDIA_CHECKING.equals(Environment.getExternalStorageState())) {
				errorInfo = getString(R.string.takephoto_preparing_sd);
			} else {
				errorInfo = getString(R.string.takephoto_no_storage);
			}
		} else if (freeSpace == -2) {
			errorInfo = getString(R.string.takephoto_access_sd_fail);
		} else if (freeSpace < 1) {
			errorInfo = getString(R.string.takephoto_not_enough_space);
		}

		if (errorInfo != null) {
			// The dialog is kept so that a later successful check can close it.
			storageDialog = StorageUtil.createDialog(this, errorInfo, true,
					false);
		} else {
			ret = true;
			if (storageDialog != null) {
				storageDialog.cancel();
				storageDialog = null;
			}
		}
		return ret;
	}

	/**
	 * Decodes the version at position, scaled to the display, and shows it. Decoding failures are
	 * remembered so that later visits skip straight to the failure image.
	 */
	public void showPhoto(int position) {
		progressBar.setVisibility(View.VISIBLE);
		if (photoPaths.size() == 0 || position < 0
				|| position >= photoPaths.size()) {
			// When the list is empty or position is out of range, the current shared bitmap is
			// shown and the index is clamped. With 3 paths and position 3, currentIndex becomes 2;
			// with position -1 it becomes 0.
			photoView.setImageBitmap(App.cachedBitmap);
			currentIndex = position >= 0 ? photoPaths.size() - 1 : 0;
			progressBar.setVisibility(View.INVISIBLE);
			return;
		}

		if (failedPositions.contains(position)) {
			Bitmap failedBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.photoload_fail);
			photoView.setImageBitmap(failedBitmap);
			// The failure image replaces the shared bitmap, so the old one is recycled once it is
			// no longer displayed.
			App.cachedBitmap.recycle();
			App.cachedBitmap = failedBitmap;
		} else {
			Bitmap bitmap = null;
			try {
				bitmap = BitmapUtil.loadScaledBitmap(this, photoPaths.get(
						position).toString(), App.displayWidth,
						App.displayHeight, null);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.photoload_fail);
				// Recording the index makes later visits, and savePhoto, treat this version as
				// broken.
				failedPositions.add(position);
			}
			photoView.setImageBitmap(bitmap);
			// The previous shared bitmap is recycled only after the view points at the new one.
			if (App.cachedBitmap != null) {
				App.cachedBitmap.recycle();
			}
			App.cachedBitmap = bitmap;
		}
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Writes the shown version, App.cachedBitmap, as a JPEG and registers it through PhotoDao.
	 * Checks run in order: broken version, already saved, positive free space, zero space, then no
	 * card. Messages are shown only when showtoast is set.
	 */
	public void savePhoto(boolean showtoast) {
		int storage = StorageUtil.getFreeSpace();
		String errorMessage = null;
		if (failedPositions.contains(currentIndex)) {
			if(showtoast){
				errorMessage = getString(R.string.mokaalbum_error_photo);
			}
		} else if (savedPositions.contains(currentIndex)) {
			if(showtoast){
				errorMessage = getString(R.string.embellishphoto_has_save);
			}
		} else if (storage > 0) {
			final String newFolder = App.photoDir;
			final PhotoDao dao = PhotoDao.getInstance();
			long pid = 0;
			final long time = System.currentTimeMillis();
			String photoTimeStamp = formatTimestamp(time);
			if (activityJump == 1) {
				// With only the original version, nothing is written: pid stays 0, so the result
				// becomes RESULT_CANCELED. Index 0 is still marked saved, so the success toast can
				// still appear.
				if (photoPaths.size() <= 1) {
					pid = 0;
					saved = true;
					savedPositions.add(0);
				} else {
					String newName = formatTimestamp(time) + ".jpg";
					if (BitmapUtil.saveImage(
							getContentResolver(), photoTimeStamp, time, null,
							newFolder, newName, App.cachedBitmap, null, null,
							CompressFormat.JPEG) != null) {
						DateUtils tmpDateUtils = new DateUtils();
						// Digits 4–11 and 13–18 of the timestamp are read as two integers. The
						// first is split by division into its leading four, middle two and last
						// two digits for formatDate.
						int date = Integer.parseInt(photoTimeStamp.substring(4,
								12));
						int time_temp = Integer.parseInt(photoTimeStamp
								.substring(13, 19));
						pid = dao.insertPhoto(newFolder, newName, date,
								time_temp, null, DateUtils.formatDate(
										tmpDateUtils, date / 10000,
										(date % 10000) / 100, date % 100),
								PhotoType.TypeLocation);
					}
				}
			} else {
				// With no PHOTOPATH extra, a timestamped name in App.photoDir is used and kept for
				// later saves.
				if (photoPath == null) {
					photoPath = App.photoDir + "/"
							+ formatTimestamp(time) + ".jpg";
				}
				String folder = photoPath.substring(0,
						photoPath.lastIndexOf("/"));
				String newName = photoPath.substring(photoPath.lastIndexOf("/") + 1,
						photoPath.length());
				// Versions other than the original get a counter prefix so they do not overwrite
				// its file. With one earlier save, the name becomes "(2)" plus the base name.
				if (currentIndex != 0) {
					newName = "(" + (savedPositions.size() + 1) + ")" + newName;
				}
				if (BitmapUtil.saveImage(
						getContentResolver(), photoTimeStamp, time, null,
						folder, newName, App.cachedBitmap, null, null,
						CompressFormat.JPEG) != null) {
					DateUtils tmpDateUtils = new DateUtils();
					int date = Integer.parseInt(photoTimeStamp
							.substring(4, 12));
					int time_temp = Integer.parseInt(photoTimeStamp
							.substring(13, 19));
					pid = dao.insertPhoto(folder, newName, date, time_temp,
							null, DateUtils.formatDate(tmpDateUtils,
									date / 10000, (date % 10000) / 100,
									date % 100), PhotoType.TypeLocation);
				}
			}
			// A positive id from insertPhoto means the row was stored; the id is returned under
			// CHOICE_MODE and the album is told to reload.
			if (pid > 0) {
				final Intent intent = new Intent();
				intent.putExtra("CHOICE_MODE", pid);
				setResult(Activity.RESULT_OK, intent);
				MokaAlbumActivity.needRefresh = true;
				saved = true;
				savedPositions.add(currentIndex);
			} else {
				setResult(Activity.RESULT_CANCELED);
			}
			if(showtoast && savedPositions.contains(currentIndex)){
				errorMessage = String.format(
						getString(R.string.embellishphoto_save_success),
						App.photoDir);
			}
		} else if (storage == 0) {
			if(showtoast){
				errorMessage = getString(R.string.embellishphoto_not_have_memory);
			}
		} else {
			if(showtoast){
				errorMessage = getString(R.string.embellishphoto_not_have_SDcard);
			}
		}
		if(showtoast && errorMessage != null){
			showToast(errorMessage, false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful editor returns a new file path under CHOICE_MODE, and it is appended as the
		// newest version.
		if (requestCode == this.requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				String path = data.getExtras().getString("CHOICE_MODE");
				photoPaths.add(path);
				// This index is one past the end, so showPhoto in onResume clamps it to the last
				// index and shows App.cachedBitmap instead of decoding the file.
				currentIndex = photoPaths.size();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// Tells onResume to leave the display and arrows untouched.
				resultCancelled = true;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Drops clicks between starting an editor and returning to this screen, so a double tap
		// cannot launch two editors.
		if (launchingEditor) {
			return;
		}
		int id = v.getId();
		String errorMessage = null;

		// 编辑操作栏显示时，点击任意按钮先隐藏
		if (editBarVisible) {
			// With the bar open, any click first closes it, and the edit button itself then does
			// nothing more, acting as a toggle.
			hideEditBar();
			if (id == R.id.EmbellishPhoto_EditButton) {
				return;
			}
		}

		switch (id) {
		case R.id.topConfrimBtn: // 保存当前照片
			// For a capture request, the image is written to the requested URI, and the camera
			// screen is given its result and finished together with this one.
			if (TakePhotoActivity.isCaptureIntent) {
				int storage = StorageUtil.getFreeSpace();
				if (failedPositions.contains(currentIndex)) {
					errorMessage = getString(R.string.mokaalbum_error_photo);
				} else if (savedPositions.contains(currentIndex)) {
					errorMessage = getString(R.string.embellishphoto_has_save);
				} else if (storage > 0) {
					if (TakePhotoActivity.outputUri != null) {
						OutputStream out = null;
						try {
							out = getContentResolver().openOutputStream(
									TakePhotoActivity.outputUri);
							// JPEG quality 75; on an open or write failure, a message is shown and
							// both screens stay open.
							App.cachedBitmap.compress(
									Bitmap.CompressFormat.JPEG, 75, out);
						} catch (IOException e) {
							e.printStackTrace();
							showToast(getString(R.string.takephoto_access_sd_fail), false);
							return;
						} finally {
							try {
								if (out != null) {
									out.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					// 设置TakePhotoActivity的Result
					for (Activity activity : App.sharedList) {
						// The camera screen is found by class-name suffix among the activities
						// kept in App.sharedList.
						if (activity.getLocalClassName().endsWith(
								"TakePhotoActivity")) {
							((TakePhotoActivity) activity).setCaptureResult();
							activity.finish();
							finish();
							break;
						}
					}
				}
			} else {
				// The dialog is built once and reused, and it is only shown again if it is not
				// already visible.
				if (confirmDialog == null) {
					confirmDialog = new CommonDialog(EmbellishPhotoActivity.this, R.layout.button_dialog, false);
					confirmDialog.setListener(new ShareDialogListener(EmbellishPhotoActivity.this));
					confirmDialog.setCanceledOnTouchOutside(false);
					confirmDialog.show();
				}else{
					if(!confirmDialog.isShowing()){
						confirmDialog.show();
					}
				}
			}
			break;

		case R.id.Embellish_back:
			// Leaving unsaved work asks for confirmation; once anything is saved, the screen
			// closes directly.
			if (!saved) {
				CommonDialog dialog = new CommonDialog(
						EmbellishPhotoActivity.this, false);
				Resources res = getResources();
				dialog.setMessage(res
						.getString(R.string.embellishphoto_save_contentTips));
				dialog.setLeftButtonText(res.getString(R.string.ok));
				dialog.setRightButtonText(res.getString(R.string.cancel));
				dialog.setButtonFlags(6);
				dialog.setListener(new EmbellishPhotoCloseListener(this));
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			} else {
				finish();
			}
			break;

		case R.id.Embellish_prePhoto: // 上一张
			// At index 0 the back arrow is disabled, and the forward arrow is enabled whenever a
			// later version exists.
			currentIndex--;
			if (currentIndex == 0) {
				prevButton
						.setBackgroundResource(R.drawable.button_pictureediting_left_disabled);
				prevButton.setClickable(false);
			}

			if (currentIndex < photoPaths.size() - 1) {
				nextButton
						.setBackgroundResource(R.drawable.selector_button_pictureediting_right);
				nextButton.setClickable(true);
			} else {
				nextButton
						.setBackgroundResource(R.drawable.button_pictureediting_right_disabled);
				nextButton.setClickable(false);
			}
			UsageReporter.countUsageByResource(getApplicationContext(),
					ReportType.ReportType_BeautiPic_UseCnt,
					R.string.BeautiPic_undo, null);
			showPhoto(currentIndex);
			break;

		case R.id.Embellish_nextPhoto: // 下一张
			// Mirrors the previous-photo case: the last index disables forward, and any index
			// above 0 enables back.
			currentIndex++;
			if (currentIndex == photoPaths.size() - 1) {
				nextButton
						.setBackgroundResource(R.drawable.button_pictureediting_right_disabled);
				nextButton.setClickable(false);
			}

			if (currentIndex > 0) {
				prevButton
						.setBackgroundResource(R.drawable.selector_button_pictureediting_left);
				prevButton.setClickable(true);
			} else {
				prevButton
						.setBackgroundResource(R.drawable.button_pictureediting_left_disabled);
				prevButton.setClickable(false);
			}
			UsageReporter.countUsageByResource(getApplicationContext(),
					ReportType.ReportType_BeautiPic_UseCnt,
					R.string.BeautiPic_redo, null);
			showPhoto(currentIndex);
			break;

		case R.id.EmbellishPhoto_EditButton: // 编辑按钮，显示操作栏
			showEditBar();
			break;

		case R.id.EmbellishPhoto_FilterButton:
			launchingEditor = true;
			Intent intent = new Intent(EmbellishPhotoActivity.this,
					FilterActivity.class);
			// Passes the index the editor's result will take once appended to the list.
			intent.putExtra("position", photoPaths.size());
			startActivityForResult(intent, requestCode);
			break;

		case R.id.EmbellishPhoto_ScrawButton:
			launchingEditor = true;
			Intent scrawIntent = new Intent(EmbellishPhotoActivity.this,
					ScrawActivity.class);
			scrawIntent.putExtra("position", photoPaths.size());
			startActivityForResult(scrawIntent, requestCode);
			break;

		case R.id.EmbellishPhoto_FramButton:
			launchingEditor = true;
			Intent frameIntent = new Intent(EmbellishPhotoActivity.this,
					FrameActivity.class);
			frameIntent.putExtra("position", photoPaths.size());
			startActivityForResult(frameIntent, requestCode);
			break;

		case R.id.EmbellishPhoto_MixcolorButton:
		case R.id.EmbellishPhoto_RotateButton:
		case R.id.EmbellishPhoto_SkinwhiteButton:
		case R.id.EmbellishPhoto_FUZZYButton:
		case R.id.EmbellishPhoto_MosaicButton:
		case R.id.EmbellishPhoto_CropButton:
			launchingEditor = true;
			Intent editIntent = new Intent();
			editIntent.putExtra("position", photoPaths.size());
			// The clicked button's id tells EditActivity which tool to open.
			editIntent.putExtra("CHOICE_MODE", id);
			editIntent.setClass(EmbellishPhotoActivity.this,
					EditActivity.class);
			startActivityForResult(editIntent, requestCode);
			break;

		default:
			break;
		}
		if (errorMessage != null) {
			showToast(errorMessage, false);
		}
	}
	
	
	/**
	 * Wires every button to this class's onClick and reads the launch extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.embellish_activity);
		photoView = (ImageView) findViewById(R.id.Embellish_showTakePhoto);
		photoView.setAdjustViewBounds(true);
		photoView.setOnTouchListener(this);
		photoView.setOnLongClickListener(this);

		ImageButton embellish_back = (ImageButton) findViewById(R.id.Embellish_back);
		embellish_back.setOnClickListener(this);
		Button genuine = (Button) findViewById(R.id.topConfrimBtn);
		genuine.setOnClickListener(this);

		prevButton = (Button) findViewById(R.id.Embellish_prePhoto);
		nextButton = (Button) findViewById(R.id.Embellish_nextPhoto);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.Embellish_pictrueProcess);
		editBar = (HorizontalScrollView) findViewById(R.id.Emblishiphoto_edit_bar);
		Intent intent = this.getIntent();
		photoPath = intent.getStringExtra("PHOTOPATH");
		activityJump = intent.getIntExtra("ACTIVITYJUMP", 0);
		photoPaths = new ArrayList<String>();
		failedPositions = new ArrayList<Integer>();
		savedPositions = new ArrayList<Integer>();

		editButton = (ImageButton) findViewById(R.id.EmbellishPhoto_EditButton);
		editButton.setOnClickListener(this);
		ImageButton filterButton = (ImageButton) findViewById(R.id.EmbellishPhoto_FilterButton);
		filterButton.setOnClickListener(this);

		ImageButton scrawButton = (ImageButton) findViewById(R.id.EmbellishPhoto_ScrawButton);
		scrawButton.setOnClickListener(this);

		ImageButton framButton = (ImageButton) findViewById(R.id.EmbellishPhoto_FramButton);
		framButton.setOnClickListener(this);

		ImageButton mixcolorButton = (ImageButton) findViewById(R.id.EmbellishPhoto_MixcolorButton);
		mixcolorButton.setOnClickListener(this);

		ImageButton cropButton = (ImageButton) findViewById(R.id.EmbellishPhoto_CropButton);
		cropButton.setOnClickListener(this);

		ImageButton skinwhiteButton = (ImageButton) findViewById(R.id.EmbellishPhoto_SkinwhiteButton);
		skinwhiteButton.setOnClickListener(this);

		ImageButton FUZZYButton = (ImageButton) findViewById(R.id.EmbellishPhoto_FUZZYButton);
		FUZZYButton.setOnClickListener(this);

		ImageButton rotateButton = (ImageButton) findViewById(R.id.EmbellishPhoto_RotateButton);
		rotateButton.setOnClickListener(this);

		ImageButton mosaicButton = (ImageButton) findViewById(R.id.EmbellishPhoto_MosaicButton);
		mosaicButton.setOnClickListener(this);

		registerMediaReceiver();

		// Only with usable storage is index 0 reserved for the temp file and the writer thread
		// started; otherwise the list stays empty and showPhoto shows the shared bitmap.
		if (checkStorage()) {
			// 保存图片到临时文件
			photoPaths.add(String.format("%s/%d.tmp", App.appDir, 0));
			loadThread = new Thread(new SaveTmpImageRunnable(this));
			loadThread.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiverRegistered) {
			unregisterReceiver(mediaReceiver);
			receiverRegistered = false;
		}

		// Every version's file, including the temp original, is deleted, but only while storage is
		// usable.
		if (checkStorage()) {
			for (String filename : photoPaths) {
				File file = new File(filename);
				file.delete();
			}
		}

		loadThread = null;
		prevButton = null;
		nextButton = null;
		photoPath = null;
		progressBar = null;
		failedPositions.clear();
		failedPositions = null;
		photoPaths.clear();
		photoPaths = null;
		savedPositions.clear();
		savedPositions = null;
		if (confirmDialog != null) {
			confirmDialog.cancel();
			confirmDialog = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final SharedPreferences preferences = getSharedPreferences(
					"youpai", 0);
			// previewSave defaults to true. When it is set and only the original exists, Back
			// closes the screen without asking.
			final boolean save = preferences.getBoolean("previewSave", true);

			if (!saved) {
				String content = null;
				if (save) {
					if (photoPaths.size() <= 1) {
						finish();
						return true;
					}
					content = getString(R.string.embellishphoto_save_contentTips2);
				} else {
					content = getString(R.string.embellishphoto_save_contentTips);
				}
				CommonDialog dialog = new CommonDialog(
						EmbellishPhotoActivity.this, false);
				Resources res = getResources();
				dialog.setMessage(content);
				dialog.setLeftButtonText(res.getString(R.string.ok));
				dialog.setRightButtonText(res.getString(R.string.cancel));
				dialog.setButtonFlags(6);
				dialog.setListener(new EmbellishPhotoDialogListener(this));
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				return true;
			} else {
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onLongClick(View v) {
		// Shows the original without changing currentIndex; onTouch restores the current version
		// when the finger lifts.
		if (currentIndex != 0) {
			showPhoto(0);
			showingOriginal = true;
			UsageReporter.countUsageByResource(getApplicationContext(),
					ReportType.ReportType_BeautiPic_UseCnt,
					R.string.BeautiPic_checkOrg, null);
		}
		// Returning false leaves the long press unconsumed.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Blocks the UI thread until the onCreate loader ends, polling every 10 ms. An interrupt
		// is only logged and the wait continues.
		if (loadThread != null) {
			// 等待Thread完成
			while (loadThread.isAlive()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from an editor, successful or not, re-enables clicks.
		launchingEditor = false;
		if (!resultCancelled) {
			// With only the original, both arrows are disabled. Middle indices keep the arrow
			// states set by the last step.
			if (photoPaths.size() <= 1) {
				prevButton
						.setBackgroundResource(R.drawable.button_pictureediting_left_disabled);
				nextButton
						.setBackgroundResource(R.drawable.button_pictureediting_right_disabled);
				prevButton.setClickable(false);
				nextButton.setClickable(false);
				showPhoto(currentIndex);
			} else {
				showPhoto(currentIndex);
				if (currentIndex == 0) {
					prevButton
							.setBackgroundResource(R.drawable.button_pictureediting_left_disabled);
					nextButton
							.setBackgroundResource(R.drawable.selector_button_pictureediting_right);
					prevButton.setClickable(false);
					nextButton.setClickable(true);
				} else if (currentIndex == photoPaths.size() - 1) {
					prevButton
							.setBackgroundResource(R.drawable.selector_button_pictureediting_left);
					nextButton
							.setBackgroundResource(R.drawable.button_pictureediting_right_disabled);
					prevButton.setClickable(true);
					nextButton.setClickable(false);
				}
			}
		}
		resultCancelled = false;

		if (AppConfig.traceEnabled) {
			// Native heap bytes divided by 1 << 20 give MB: 31457280 bytes logs as 30.0.
			Log.d("EmbellishPhotoActivity-onResume", "ID:"
					+ Thread.currentThread().getId() + " Size:"
					+ (float) Debug.getNativeHeapAllocatedSize() / (1 << 20)
					+ "MB");
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Lifting the finger after a long press brings back the current version. Any new touch
		// closes the edit bar, and returning false keeps long-press detection working.
		if (event.getAction() == MotionEvent.ACTION_UP && showingOriginal) {
			if (currentIndex != 0) {
				showPhoto(currentIndex);
			}
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			hideEditBar();
		}
		return false;
	}
}
