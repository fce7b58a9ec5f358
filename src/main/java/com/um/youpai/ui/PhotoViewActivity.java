/*
 * A full-screen photo browser that pages through every photo row from PhotoDao in a ViewFlow, with
 * delete, share and embellish actions for the photo shown. findPhotoIndex rebuilds the photos list
 * in place and returns the position of a given id. onCreate calls it with the id from the
 * launching intent, and onRestart calls it again when onActivityResult has stored a returned id in
 * choiceMode. The first onResume builds the adapter over photos; later onResume calls refresh it
 * and clear the busy flag that blocks button clicks.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.widget.ViewFlow;
import com.um.youpai.R;
import com.um.youpai.common.PhotoViewAdapter;
import com.um.youpai.dao.PhotoDao;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.StorageUtil;
import com.um.widget.CommonDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class PhotoViewActivity extends BaseActivity implements
		View.OnClickListener {
	// 获取所有图片
	ArrayList photos;
	// 获取图片位置
	int currentIndex = 0;
	// 获取当前图片
	PhotoInfo currentPhoto = null;
	// 获取数据库帮助类
	PhotoDao dbHelper;
	// 以便能够回调
	public static int requestCode = 999;
	// 获取图片时间
	String photoTime;
	// 获取图片地址
	String photoPath = null;
	// 初始化viewFlow
	ViewFlow viewFlow;
	// 关闭
	private ImageView backButton;
	// 删除
	private ImageButton deleteButton;
	// 美化
	private ImageButton embellishButton;
	// 分享
	private ImageButton shareButton;
	// 显示图片具体时间
	TextView timeText;
	// 顶部
	RelativeLayout topLayout = null;
	// 底部
	RelativeLayout bottomLayout = null;
	// photoView点击事件
	View.OnClickListener flowListener = null;
	/**
	 * Holds a photo id, not a mode. It is set from the intent in onCreate, reset to 0, and set
	 * again from a returned result; a positive value makes onRestart reselect.
	 */
	private long choiceMode = 0;
	PhotoViewAdapter adapter;

	boolean busy = false;
	boolean viewReady = false;

	@Override
	public void onClick(View v) {
		if (busy)
			return;

		switch (v.getId()) {
		case R.id.photoView_back:
			finish();
			break;
		case R.id.photoView_delete:
			// Deleting is refused with the no-SD-card toast when free space is zero or less.
			if (StorageUtil.getFreeSpace() <= 0) {
				showToast(getString(R.string.embellishphoto_not_have_SDcard),
						false);
				break;
			}
			CommonDialog dialog = new CommonDialog(this, false);
			Resources res = getResources();
			dialog.setMessage(res.getString(R.string.preview_delete_tips));
			dialog.setLeftButtonText(res.getString(R.string.ok));
			dialog.setRightButtonText(res.getString(R.string.cancel));
			dialog.setButtonFlags(6);
			dialog.setListener(new PhotoDeleteDialogListener(this));
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
		case R.id.photoView_share:// 分享
			// The path is the photo's directory plus "/" plus the file name; if that file is
			// missing, a failure toast is shown instead.
			File shareFile = new File(String.valueOf(currentPhoto.dirPath) + "/"
					+ currentPhoto.fileName);
			if (!shareFile.exists()) {
				showToast(getString(R.string.main_Fail), false);
				break;
			}

			showDialog(getString(R.string.waitting));
			// Posting on the view with a 50 ms delay lets the waiting dialog appear before the
			// share task runs on the main thread.
			viewFlow.postDelayed(new PhotoShareTask(this, shareFile), 50l);
			break;
		case R.id.photoView_embellish:
			File file = new File(String.valueOf(currentPhoto.dirPath) + "/"
					+ currentPhoto.fileName);
			if (!file.exists()) {
				showToast(getString(R.string.main_Fail), false);
				break;
			}

			showDialog(getString(R.string.waitting));
			viewFlow.postDelayed(new PhotoEmbellishTask(this), 50);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photoview_activity);
		topLayout = (RelativeLayout) findViewById(R.id.photoView_top_layout);
		bottomLayout = (RelativeLayout) findViewById(R.id.photoView_bttm_layout);
		// 查找viewFlow控件
		viewFlow = (ViewFlow) findViewById(R.id.photoView_viewFlow);
		// 查找back控件
		backButton = (ImageView) findViewById(R.id.photoView_back);
		// 查找delete控件
		deleteButton = (ImageButton) findViewById(R.id.photoView_delete);
		// 查找embellish控件
		embellishButton = (ImageButton) findViewById(R.id.photoView_embellish);
		// 查找share控件
		shareButton = (ImageButton) findViewById(R.id.photoView_share);
		// 查找time控件
		timeText = (TextView) findViewById(R.id.photoView_time);
		// 初始化photos
		photos = new ArrayList();
		// 获取数据库帮助类
		dbHelper = PhotoDao.getInstance();

		flowListener = new PhotoViewFullscreenListener(this);

		// The intent carries the id of the photo to open. choiceMode is cleared right after, so
		// onRestart does nothing until a result supplies a new id.
		choiceMode = getIntent().getIntExtra("CHOICE_MODE", 0);
		// This is the index of that id in the rebuilt list; when nothing matches, it equals the
		// list size.
		currentIndex = findPhotoIndex(choiceMode);
		choiceMode = 0;

		backButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		embellishButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		currentPhoto = (PhotoInfo) photos.get(currentIndex);
		photoTime = currentPhoto.time;
		photoPath = String.valueOf(currentPhoto.dirPath) + "/" + currentPhoto.fileName;

		// photoTime is split into four characters, two characters, then the rest, so "20120315"
		// shows as "2012/03/15". It needs at least six characters.
		timeText.setText(new StringBuilder(String.valueOf(photoTime.substring(0,
				4))).append("/").append(photoTime.substring(4, 6))
				.append("/")
				.append(photoTime.substring(6, photoTime.length())).toString());

		viewFlow.setOnViewSwitchListener(new PhotoListItemClickListener(this));

		if (AppConfig.traceEnabled) {
			// Logs the thread id and native heap usage in MB, computed as bytes divided by 1024 *
			// 1024.
			Log.v("PhotoViewActivity-onCreate",
					new StringBuilder(
							String.valueOf(Thread.currentThread().getId()))
							.append(" Size:")
							.append(Debug.getNativeHeapAllocatedSize()
									/ (float) (1024 * 1024)).append("MB")
							.toString());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		viewFlow = null;
		flowListener = null;
		timeText.setTypeface(null);
		timeText = null;
		deleteButton = null;
		embellishButton = null;
		backButton = null;
		photoTime = null;
		photoPath = null;
		currentPhoto = null;
		dbHelper = null;
		photos.clear();
		photos = null;
		topLayout = null;
		bottomLayout = null;

		adapter.release();
		adapter = null;

		if (AppConfig.traceEnabled) {
			Log.v("PhotoViewActivity-onDestroy",
					new StringBuilder(
							String.valueOf(Thread.currentThread().getId()))
							.append(" Size:")
							.append(Debug.getNativeHeapAllocatedSize()
									/ (float) (1024 * 1024)).append("MB")
							.toString());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 查找某id对应的位置
	 */
	private int findPhotoIndex(long id) {
		photos.clear();
		ArrayList tmpList = new ArrayList();
		int year = 0;
		Cursor c = dbHelper.queryAll();
		startManagingCursor(c);
		// Rows collect in tmpList while the column 1 value read as an int stays the same. Each row
		// is inserted at the front, and the run is appended to photos when the value changes. Rows
		// A and B with value x, then C with value y, give photos B, A, C.
		do {
			if (year != c.getInt(1)) {
				photos.addAll(tmpList);
				tmpList.clear();
				year = c.getInt(1);
			}
			PhotoInfo photo = new PhotoInfo();
			// Columns used: 0 is the id, 1 the time, 3 the file name and 4 the directory.
			photo.time = c.getString(1);
			photo.dirPath = c.getString(4);
			photo.fileName = c.getString(3);
			photo.id = (long) c.getInt(0);
			tmpList.add(0, photo);
		} while (c.moveToNext());
		photos.addAll(tmpList);

		int index = 0;
		// Linear search for the id; with no match the loop runs to the end and the result equals
		// photos.size().
		Iterator iter = photos.iterator();
		while (iter.hasNext()) {
			PhotoInfo p = (PhotoInfo) iter.next();
			if (p.id.longValue() == id)
				break;
			index++;
		}

		return index;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only a positive id stored by onActivityResult triggers reloading the list and jumping to
		// that photo.
		if (choiceMode <= 0) {
			return;
		}

		currentIndex = findPhotoIndex(choiceMode);
		adapter.notifyDataSetChanged();
		adapter.setOnClickListener(flowListener);
		viewFlow.setSelection(currentIndex);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume creates the adapter at currentIndex. Later resumes refresh it, make the
		// flow visible again and clear busy so the buttons respond.
		if (adapter == null) {
			adapter = new PhotoViewAdapter(getApplicationContext(), photos,
					viewFlow);
			viewFlow.setAdapter(adapter, currentIndex);
		} else {
			adapter.notifyDataSetChanged();
			viewFlow.setVisibility(View.VISIBLE);
			busy = false;
		}

		if (adapter != null)
			adapter.setOnClickListener(flowListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Accepts only this screen's request code with RESULT_OK, and keeps the returned id for
		// onRestart.
		if (requestCode != PhotoViewActivity.requestCode || resultCode != RESULT_OK)
			return;

		choiceMode = data.getLongExtra("CHOICE_MODE", 0);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The flow accepts taps only while the window has focus, so touches are ignored while a
		// dialog is on top.
		viewFlow.setClickable(hasFocus);
	}
}
