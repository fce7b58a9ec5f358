/*
 * Shows the photos recorded in PhotoDao in a four-column grid and opens the one the user taps. The
 * adapter is built on the first window focus, once the grid has a measured width. On the first
 * focus, or after needsRefresh is set, a ShowTimeAlbumDialogTask is posted if storage is ready.
 * loadPhotos fills allPaths from every database row, notes files that no longer exist in
 * missingPaths, starts a FileWatcher on external storage and sends scanMsgWhat to the handler.
 * onPause deletes the rows for missing files. A tap loads a scaled bitmap into App.cachedBitmap
 * and then does one of three things: starts EmbellishPhotoActivity, returns a result for the voice
 * action, or starts PushImageEditActivity when an output path was supplied.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.image.ImageCache;
import com.um.youpai.common.FileWatcher;
import com.um.youpai.common.OnFileChangeListener;
import com.um.youpai.common.PhotoGridAdapter2;
import com.um.youpai.dao.PhotoDao;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 选择照片界面，点击照片进入美化或编辑界面
 */
public class TimeAlbumPickPhotoActivity extends Activity implements
		View.OnClickListener, OnFileChangeListener {

	
	/**
	 * Handler message codes. Both are removed in onDestroy so no message is delivered after
	 * teardown.
	 */
	private final int scanMsgWhat = 333;
	private final int removeMsgWhat = 334;
	private boolean receiverRegistered = false; // 是否注册过广播接收器
	/**
	 * When true, the next gain of focus posts the load task. It is set after missing rows are
	 * deleted or when an edit result reports saved images.
	 */
	boolean needsRefresh = true; // 是否需要刷新
	/**
	 * Blocks taps from acceptance until the next resume or a failed load. Because onCreate sets
	 * it, taps before onResume are ignored.
	 */
	boolean clickLocked = false; // 防止重复点击的锁

	private PhotoDao photoDb; // 照片数据库
	GridView photoGrid; // 照片网格
	PhotoGridAdapter2 adapter;
	private FileWatcher fileWatcher; // SD卡文件夹监视器

	/**
	 * Absolute paths whose files are gone, gathered while loading or from the adapter's failed
	 * positions.
	 */
	private ArrayList missingPaths = new ArrayList(); // 丢失的文件
	private ArrayList allPaths = new ArrayList(); // 所有图片的路径
	private Dialog noStorageDialog = null;// 无SD卡时的提示框
	Dialog preparingDialog = null;// 加载中提示框
	/**
	 * When the "output" extra is present, a tap leads to PushImageEditActivity instead of the
	 * embellish screen.
	 */
	private String outputPath; // 传递输出路径给PushImageEditActivity.
	private String editOutput = null;
	Handler handler = new TimeAlbumHandler(this);
	private BroadcastReceiver mediaReceiver = new MediaReceiver3(this);

	@Override
	public void onClick(View v) {
		// The first accepted press closes the screen, and later presses are ignored.
		if (clickLocked == false) {
			clickLocked = true;
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.timealbumpickphoto_activity);
		needsRefresh = true;
		clickLocked = true;

		// 加载返回按钮的点击监听
		ImageButton buttonBack = (ImageButton) findViewById(R.id.timeAlbumpickphoto_back);
		buttonBack.setOnClickListener(this);
		photoDb = PhotoDao.getInstance();
		photoGrid = (GridView) findViewById(R.id.timeAlbumpickphoto_PhotoFlowView);
		photoGrid.setFastScrollEnabled(false);
		outputPath = getIntent().getStringExtra("output");
		editOutput = getIntent().getStringExtra(
				PushImageEditActivity.targetActivityExtra);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (noStorageDialog != null) {
			noStorageDialog.cancel();
			noStorageDialog = null;
		}
		if (preparingDialog != null) {
			preparingDialog.cancel();
			preparingDialog = null;
		}
		ImageCache.getInstance().clear();
		photoGrid.removeAllViewsInLayout();
		photoDb = null;
		photoGrid.setAdapter(null);
		photoGrid = null;
		
		if (adapter != null) {
			adapter.release();
		}
		adapter = null;
		photoDb = null;
		missingPaths.clear();
		missingPaths = null;
		allPaths.clear();
		allPaths = null;
		if (fileWatcher != null) {
			fileWatcher.stopWatching();
			fileWatcher = null;
		}
		handler.removeMessages(scanMsgWhat);
		handler.removeMessages(removeMsgWhat);

		handler = null;
		mediaReceiver = null;

		if (AppConfig.traceEnabled) {
			Log.d("TimeAlbumPickPhotoActivity-onDestroy",
					Thread.currentThread().getId() + " Size:"
							+ (Debug.getNativeHeapAllocatedSize() / 1048576.0F)
							+ "MB");

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, not only Back, is consumed, because the method always returns true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (clickLocked == false) {
				clickLocked = true;
				finish();
			}

		}
		return true;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stale rows are deleted on every pause. The receiver is unregistered only when the flag
		// shows it was registered, since unregisterReceiver throws for an unknown receiver.
		insertMissingPaths();
		if (receiverRegistered) {
			this.unregisterReceiver(mediaReceiver);
			receiverRegistered = false;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clicks are unlocked here, and the receiver registered here is matched by the unregister
		// in onPause.
		clickLocked = false;
		registerMediaReceiver();
		if (adapter != null) {
			adapter.refresh();
		}
		if (AppConfig.traceEnabled) {
			Log.d("TimeAlbumPickPhotoActivity-onResume", Thread
					.currentThread().getId()
					+ " Size:"
					+ (Debug.getNativeHeapAllocatedSize() / 1048576.0F) + "MB");
		}
		// Defaults to a cancelled result. Only the voice action path replaces it with RESULT_OK.
		setResult(Activity.RESULT_CANCELED);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// The adapter is built here rather than in onCreate because the grid width is only
			// measured once the window has focus.
			if (adapter == null) {
				int gridWidth = photoGrid.getMeasuredWidth();
				int px = 2;
				if (App.screenShortSide > 480) {
					px = 4;
				}
				// Example: a 720 px grid with screenShortSide above 480 uses 4 px gaps, so 720 -
				// 16 = 704 and each column is 176 px.
				gridWidth = gridWidth - px * 4;
				photoGrid.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
				photoGrid.setHorizontalSpacing(px);
				photoGrid.setVerticalSpacing(px);
				photoGrid.setNumColumns(4);
				photoGrid.setColumnWidth(gridWidth / 4);
				photoGrid.setStretchMode(GridView.STRETCH_SPACING);
				// 初始化适配器
				adapter = new PhotoGridAdapter2(
						getApplicationContext(), allPaths, gridWidth / 4, gridWidth / 4,
						photoGrid);
				adapter.setOnFileChangeListener(this);
				photoGrid.setAdapter(adapter);
			}
			TimeAlbumPickPhotoActivity.this.adapter.refresh();

			boolean sdcardReady = checkStorage();
			// 设置界面状态
			if (needsRefresh) {
				needsRefresh = false;
				if (sdcardReady) {
					handler.postAtFrontOfQueue(new ShowTimeAlbumDialogTask(this));
				}
			} else {
				// With no reload pending, clicks are unlocked straight away.
				clickLocked = false;
			}
		}
	}

	/**
	 * 装载该相册所有数据进入GridView
	 * 
	 */
	final void loadPhotos(Dialog dialog) {
		Cursor cursor = photoDb.queryAll();
		int photoCount = cursor.getCount();
		// startManagingCursor ties the cursor to this activity's lifecycle.
		startManagingCursor(cursor);
		// SDcard变化监听
		if (fileWatcher == null) {
			// Created only once, the watcher reports changes under the external storage root to
			// TagFolderListener.
			fileWatcher = new FileWatcher(Environment
					.getExternalStorageDirectory().getAbsolutePath());
			fileWatcher.setListener(new TagFolderListener(this));
			fileWatcher.startWatching();
		}
		String path = null;
		allPaths.clear();
		File f = null;
		if (photoCount != 0) {
			do {
				// Column 4 is joined to column 3 with "/". insertMissingPaths later splits the
				// path back at the last slash.
				path = cursor.getString(4) + "/" + cursor.getString(3);
				f = new File(path);
				if (!f.exists()) {
					missingPaths.add(f.getAbsolutePath());
				}
				// Missing files are still listed, so grid positions keep matching cursor rows.
				allPaths.add(f.getAbsolutePath());
			} while (cursor.moveToNext());
		}
		// 发送消息给handler更新界面
		Message.obtain(handler, scanMsgWhat, photoCount, 0, dialog)
				.sendToTarget();
	}

	/**
	 * 检查是否存在SD卡
	 * 
	 * @return 是否可以继续
	 */
	final boolean checkStorage() {
		boolean result = true;
		String warningString = null;
		// getFreeSpace returns -1 when there is no storage (or it is being checked), -2 when
		// access fails, and a value below 1 when space is too low. Example: 0 shows the
		// not-enough-space warning.
		int sdAvaiable = StorageUtil.getFreeSpace();
		if (sdAvaiable == -1) {
			if (Environment.MEDIA_CHECKING.equals(Environment.getExternalStorageState())) {
				warningString = getString(R.string.takephoto_preparing_sd);
			} else {
				warningString = getString(R.string.takephoto_no_storage);
			}
		} else if (sdAvaiable == -2) {
			warningString = getString(R.string.takephoto_access_sd_fail);
		} else if (sdAvaiable < 1) {
			warningString = getString(R.string.takephoto_not_enough_space);
		}
		if (warningString != null) {
			result = false;
			// 有警告信息就显示警告
			if (preparingDialog != null) {
				preparingDialog.cancel();
				preparingDialog = null;
			}
			// A warning also cancels any loading dialog, and the method returns false.
			noStorageDialog = StorageUtil.createDialog(this, warningString,
					true, false);
		} else {
			// 没警告就隐藏警告
			if (noStorageDialog != null) {
				noStorageDialog.cancel();
				noStorageDialog = null;
			}
		}
		return result;
	}

	/**
	 * 设置媒体注册器
	 */
	private void registerMediaReceiver() {
		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		intentFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
		// Media broadcasts carry a file: data URI, so without this scheme the filter would not
		// match them.
		intentFilter.addDataScheme("file");
		this.registerReceiver(mediaReceiver, intentFilter);
		receiverRegistered = true;
	}

	/**
	 * 从数据库移除丢失文件的记录
	 * 
	 */
	public void insertMissingPaths() {

		String name;
		String path;
		for (String item : (ArrayList<String>) this.missingPaths) {
			// Example: "/sdcard/DCIM/a.jpg" gives name "a.jpg" and path "/sdcard/DCIM".
			name = item.substring(item.lastIndexOf("/") + 1, item.length());
			path = item.substring(0, item.lastIndexOf("/"));
			photoDb.deleteByNameAndPath(name, path);
			needsRefresh = true;
		}
		missingPaths.clear();
	}

	/**
	 * 照片项回调：加载选中的照片并跳转
	 */
	@Override
	public void onFileChange(View view, boolean isVisibleToUser,
			int photoSelectStatus) {
		// Only a select status of 0 opens a photo.
		if (photoSelectStatus == 0) {
			if (isVisibleToUser && clickLocked == false) {
				clickLocked = true;
				// The tapped view's tag holds its grid position, which is an index into allPaths.
				int photoPosition = (Integer) view.getTag();
				// 没有输出路径时进入美化界面
				if (outputPath == null) {
					// The previous shared bitmap is recycled before the next one replaces it.
					if (App.cachedBitmap != null) {
						App.cachedBitmap.recycle();
						App.cachedBitmap = null;
					}
					try {
						App.cachedBitmap = BitmapUtil.loadScaledBitmap(
								getApplicationContext(),
								(String) allPaths.get(photoPosition),
								App.displayWidth, App.displayHeight, null);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
					// If loading failed or ran out of memory, the cached bitmap is null. Clicks
					// are unlocked and the screen stays.
					if (App.cachedBitmap == null) {
						clickLocked = false;
						return;
					}
					// Thumbnails the adapter could not load are queued for deletion on the next
					// pause.
					Iterator iterator = adapter.getFailedPositions()
							.iterator();
					while (iterator.hasNext()) {
						missingPaths.add((String) allPaths
								.get(((Integer) iterator.next()).intValue()));
					}
					// 语音日记选图时直接返回结果
					if (TVoicePhotoWriteUI.ACTION_VOICE.equals(
							getIntent().getAction())) {
						// For the voice action, the caller receives RESULT_OK and finds the photo
						// in App.cachedBitmap.
						setResult(Activity.RESULT_OK);
						finish();
						return;
					}
					// 正常启动
					Intent intent = new Intent();
					intent.putExtra("PHOTOPATH",
							(String) allPaths.get(photoPosition)); // 丢进去
															// 照片路径
					intent.putExtra("ACTIVITYJUMP", 1); // 丢进去
																// 跳转个EditimageEmbellish
																// 需要参数
					intent.setClass(getApplicationContext(),
							EmbellishPhotoActivity.class);
					startActivityForResult(intent,
							PhotoViewActivity.requestCode);
				} else {
					// 有输出路径时进入编辑界面
					if (App.cachedBitmap != null) {
						App.cachedBitmap.recycle();
						App.cachedBitmap = null;
					}
					try {
						App.cachedBitmap = BitmapUtil.loadScaledBitmap(
								getApplicationContext(),
								(String) allPaths.get(photoPosition),
								App.displayWidth, App.displayHeight, null);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
					if (App.cachedBitmap == null) {
						clickLocked = false;
						return;
					}
					if (editOutput == null) {
						// The target extra is always sent, as an empty string when none was given.
						editOutput = "";
					}
					Intent intent = new Intent(getApplicationContext(),
							PushImageEditActivity.class);
					intent.putExtra(PushImageEditActivity.targetActivityExtra,
							editOutput);
					// The output file is passed as a file URI under MediaStore.EXTRA_OUTPUT.
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(outputPath)));
					startActivity(intent);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PhotoViewActivity.requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				photoGrid.setVisibility(View.INVISIBLE);
				// The grid is hidden. A positive long CHOICE_MODE in the result marks the list for
				// reloading on the next focus.
				if (data.getLongExtra("CHOICE_MODE", 0) > 0) {
					needsRefresh = true;
				}
				photoGrid.removeAllViewsInLayout();
			}
		}
	}
}
