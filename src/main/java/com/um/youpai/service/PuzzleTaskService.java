/*
 * Bound service that builds and saves a puzzle image. onStart stores the item width, height and
 * spacing and the photo path list from the start intent. The PuzzleTaskBinder returned by onBind
 * reads these package-private fields, along with taskParcel and progressListener, to do the
 * drawing and saving.
 */
package com.um.youpai.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.um.youpai.mgr.PhotoTaskActivityPartStub;
import com.um.youpai.mgr.PhotoTaskParcel;
import com.um.youpai.mgr.PhotoTaskServiceCallBack;

import java.util.ArrayList;

/**
 * 
 * 制作拼图并保存
 * 
 */
public class PuzzleTaskService extends Service {

	private final PhotoTaskActivityPartStub binder = new PuzzleTaskBinder(this);

	PhotoTaskServiceCallBack progressListener;
	PhotoTaskParcel taskParcel;
	/**
	 * Raw list holding the String paths from the "CHOICE_MODE" extra.
	 */
	ArrayList photoPaths;

	int itemWidth;
	int itemHeight;
	int itemSpace;
	Bitmap failBitmap;// 图片加载失败时显示的图片

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Calls clear on photoPaths, so it depends on onStart having set the list.
		photoPaths.clear();
		photoPaths = null;
		progressListener = null;
		recycleBitmap();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Missing extras default to 0.
		itemWidth = intent.getIntExtra("puzzle_item_w", 0);
		itemHeight = intent.getIntExtra("puzzle_item_h", 0);
		itemSpace = intent.getIntExtra("puzzle_item_space", 0);
		photoPaths = intent.getStringArrayListExtra("CHOICE_MODE");
	}
	
	/**
	 * 回收图片资源
	 */
	final void recycleBitmap() {
		// Only the fail placeholder is recycled here; the field keeps its reference afterwards.
		if (failBitmap != null) {
			failBitmap.recycle();
		}
	}
}
