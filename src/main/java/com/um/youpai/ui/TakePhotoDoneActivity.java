/*
 * Lets the user crop or rotate the photo held in App.cachedBitmap before handing it to
 * EmbellishPhotoActivity. onCreate takes the shared bitmap and keeps a mutable copy as a backup.
 * It shows the photo in photoView and attaches a frozen crop overlay that covers the middle 75
 * percent. The crop button switches the overlay between frozen and movable, and isMovable is then
 * read as "crop mode". Rotate swaps currentBitmap for a rotated copy and rebuilds the overlay.
 * Embellish may write the backup to App.appDir, then puts the cropped or current bitmap into
 * App.cachedBitmap, starts the next screen and finishes.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.um.widget.CropGridOverlay;
import com.um.widget.EditImageView;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

import java.io.File;

public class TakePhotoDoneActivity extends Activity implements
		View.OnClickListener {

	private EditImageView photoView;
	private CropGridOverlay cropHelper; // 裁切帮助类
	private Bitmap currentBitmap; // 当前的Bitmap
	private Bitmap backupBitmap; // 备份

	private int savedCount = 0; // 已保存图片数/方便切换时清除硬盘缓存，以及传值
	/**
	 * Sum of quarter turns in degrees, kept to 0, 90, 180 or 270, and only compared with zero when
	 * embellishing.
	 */
	private int rotation = 0; // 旋转角度

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.TakephotoDone_crop:
			// Leaving crop mode freezes the overlay, removes it as the active highlight and stops
			// the view taking clicks. Entering crop mode reverses all three steps.
			if (cropHelper.isMovable()) { // 退出裁切状态
				cropHelper.setFrozen(true);
				photoView.setActiveHighlight(null);
				photoView.setClickable(false);
			} else { // 进入裁切状态
				photoView.setClickable(true);
				cropHelper.setFrozen(false);
				photoView.setActiveHighlight(cropHelper);
				UsageReporter.countUsageByResource(getApplicationContext(),
						ReportType.ReportType_PhotoGraph_UseCnt,
						R.string.Photograph_crop, null);
			}
			break;
		case R.id.TakephotoDone_rotate:
			// Example: a press at 270 gives (270 + 90) % 360 = 0, so four presses return to 0.
			rotation = (rotation + 90) % 360;
			// The rotation works on a copy, so the old currentBitmap can be recycled after the
			// view is given the new one.
			Bitmap bitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, false);
			bitmap = BitmapUtil.rotate(bitmap, 90);
			photoView.setImageBitmapResetBase(bitmap, true);
			// 重新创建一个和现在截取图片尺寸比例相同， 默认裁切区域为中间0.75的边框
			currentBitmap.recycle();
			currentBitmap = bitmap;
			// Rotation swaps width and height, so the crop box is rebuilt against the new
			// size and stays frozen unless crop mode is active.
			boolean cropping = cropHelper.isMovable();
			int bmpWidth = currentBitmap.getWidth();
			int bmpHeight = currentBitmap.getHeight();
			Rect imgRect = new Rect(0, 0, bmpWidth, bmpHeight);
			// Example: for an 800x600 bitmap this gives (100, 75, 700, 525), an eighth inset on
			// every side.
			RectF initRect = new RectF(bmpWidth * 0.125f + 0,
					bmpHeight * 0.125f + 0,
					bmpWidth * 0.875f + 0,
					bmpHeight * 0.875f + 0);
			cropHelper.setup(photoView.getImageMatrix(), imgRect, initRect,
					false);
			// Restores whichever state, frozen or movable, the overlay had before the rotation.
			cropHelper.setFrozen(!cropping);
			UsageReporter.countUsageByResource(getApplicationContext(),
					ReportType.ReportType_PhotoGraph_UseCnt,
					R.string.Photograph_rotate, null);
			break;
		case R.id.TakephotoDone_retake:
			// Retake only closes the screen and leaves App.cachedBitmap unchanged.
			finish();
			UsageReporter.countUsageByResource(getApplicationContext(),
					ReportType.ReportType_PhotoGraph_UseCnt,
					R.string.Photograph_retake, null);
			break;
		case R.id.TakephotoDone_embellish:
			// 裁切状态
			if (cropHelper.isMovable()) {
				// 先写入缓存
				File file = new File(App.appDir);
				// The folder is emptied first so 0.tmp is its only file. If App.appDir does not
				// exist, nothing is written and savedCount stays 0.
				if (file.exists()) {
					File[] files = file.listFiles();
					int count = files.length;
					for (int i = 0; i < count; i++) {
						files[i].delete();
					}
					if (BitmapUtil.saveBitmap(App.appDir, "0.tmp", backupBitmap,
							null, Bitmap.CompressFormat.PNG)) {
						// Counts only successful writes, so the value passed on from a single tap
						// is 0 or 1.
						savedCount++;
					}
					if (backupBitmap != null) {
						backupBitmap.recycle();
						backupBitmap = null;
					}
				}
				
				// Bitmap.createBitmap throws IllegalArgumentException if this rect reaches outside
				// currentBitmap.
				Rect rect = cropHelper.getCropRect();
				App.cachedBitmap = Bitmap.createBitmap(currentBitmap,
						rect.left, rect.top, rect.width(), rect.height());
			}// 普通状态
			else {
				// Without a crop, the shared bitmap is currentBitmap itself, so onDestroy finds
				// them equal and does not recycle it.
				App.cachedBitmap = currentBitmap;

				// The backup is written only after a rotation. At 0 degrees it is neither saved
				// nor recycled here.
				if (rotation != 0) {
					// 先写入缓存
					File file = new File(App.appDir);
					if (file.exists()) {
						File[] files = file.listFiles();
						int count = files.length;
						for (int i = 0; i < count; i++) {
							files[i].delete();
						}
						if (BitmapUtil.saveBitmap(App.appDir, "0.tmp", backupBitmap,
								null, Bitmap.CompressFormat.PNG)) {
							savedCount++;
						}
					}
					if (backupBitmap != null) {
						backupBitmap.recycle();
						backupBitmap = null;
					}
				}
			}
			Intent intent = new Intent();
			// 前往美化编辑界面
			intent.setClass(this, EmbellishPhotoActivity.class);
			// 已保存图片数
			intent.putExtra("CHOICE_MODE", savedCount);
			startActivity(intent);
			UsageReporter.countUsageByResource(getApplicationContext(),
					ReportType.ReportType_PhotoGraph_UseCnt,
					R.string.Photograph_use, null);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.takephotodone_activity);

		// 点击事件加载
		TextView buttonRetake = (TextView) findViewById(R.id.TakephotoDone_retake);
		buttonRetake.setOnClickListener(this);
		TextView buttonEmbellish = (TextView) findViewById(R.id.TakephotoDone_embellish);
		buttonEmbellish.setOnClickListener(this);
		ImageButton buttonCrop = (ImageButton) findViewById(R.id.TakephotoDone_crop);
		buttonCrop.setOnClickListener(this);
		ImageButton buttonRotate = (ImageButton) findViewById(R.id.TakephotoDone_rotate);
		buttonRotate.setOnClickListener(this);
		// 单例模式中取出的CacheBitmap.
		currentBitmap = App.cachedBitmap;
		// A mutable copy of the incoming photo. It is kept because rotations replace and recycle
		// currentBitmap.
		backupBitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);

		photoView = (EditImageView) findViewById(R.id.TakephotoDone_view);

		 //硬件加速优化
		if (App.sdkVersion > 10){
			// setLayerType exists only from API 11, hence the check for versions above 10.
			photoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		photoView.setImageBitmapResetBase(currentBitmap, true);
		photoView.setAdjustViewBounds(true);
		// 裁切图 拖拽监听

		cropHelper = new CropGridOverlay(photoView);
		int bmpWidth = currentBitmap.getWidth();
		int bmpHeight = currentBitmap.getHeight();
		Rect imgRect = new Rect(0, 0, bmpWidth, bmpHeight);
		RectF initRect = new RectF(bmpWidth * 0.125f + 0,
				bmpHeight * 0.125f + 0,
				bmpWidth * 0.875f + 0,
				bmpHeight * 0.875f + 0);
		cropHelper.setup(photoView.getImageMatrix(), imgRect, initRect, false);
		// The overlay starts frozen, and addHighlight attaches it without making it the active
		// highlight.
		cropHelper.setFrozen(true);
		photoView.addHighlight(cropHelper);

	}

	@Override
	protected void onDestroy() {

		// currentBitmap is recycled only when it is not the shared bitmap, for example after a
		// crop has placed a new bitmap in App.cachedBitmap.
		if (!App.cachedBitmap.equals(currentBitmap)) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
		cropHelper = null;
		photoView.clearHighlights();
		photoView.release();
		photoView = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;
		switch (keyCode) {
		// Back is counted as a retake and the key is consumed.
		case KeyEvent.KEYCODE_BACK:
			UsageReporter.countUsageByResource(getApplicationContext(),
					ReportType.ReportType_PhotoGraph_UseCnt,
					R.string.Photograph_retake, null);
			finish();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
}
