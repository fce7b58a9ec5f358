/*
 * A crop screen for the image held in App.cachedBitmap. It shows the bitmap in an EditImageView
 * with a CropGridOverlay square, lets the user rotate by 90 degrees, and hands the OK action to
 * PushImageSaveHandler. onCreate marks the screen as processing and posts a delayed
 * Message_Process to the handler; while processing is true, clicks and keys are ignored. bitmap
 * starts as the shared cached bitmap and is replaced by each rotated copy, and a bitmap is
 * recycled only when it is not App.cachedBitmap.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.um.widget.CropGridOverlay;
import com.um.widget.EditImageView;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.BitmapUtil;

public class PushImageEditActivity extends Activity implements
		View.OnClickListener {
	public static String targetActivityExtra = "target_activity";
	boolean processing;
	String targetActivity;
	private Handler handler;
	private EditImageView imageView;
	Uri outputUri;
	Bitmap bitmap;

	CropGridOverlay cropHelper;

	public PushImageEditActivity() {
		cropHelper = null;
		processing = false;
		targetActivity = null;
		handler = new PushImageSaveHandler(this);
	}

	/**
	 * Clamps the rect's left and top into the bitmap, then trims width and height to what remains.
	 * For a 100x80 bitmap and rect (-10, 20, 50, 120): left is 0 and top is 20. Width is 60, the
	 * rect width, which fits within 100. Height is 60, which is 80 - 20, because the rect height
	 * of 100 exceeds it.
	 */
	final Bitmap cropBitmap(Bitmap bitmap1, Rect rect) {
		int i = bitmap1.getWidth();
		int j = bitmap1.getHeight();
		int k;
		int l;
		int x;
		int y;
		if (rect.left < 0)
			k = 0;
		else if (rect.left > i)
			k = i;
		else
			k = rect.left;
		if (rect.top < 0)
			l = 0;
		else if (rect.top > j)
			l = j;
		else
			l = rect.top;
		x = i - k;
		if (rect.width() <= x)
			x = rect.width();
		y = j - l;
		if (rect.height() <= y)
			y = rect.height();
		return Bitmap.createBitmap(bitmap1, k, l, x, y);
	}

	private void initViews() {
		imageView = (EditImageView) findViewById(R.id.PushImageEdit_PhotoView);
		if (App.sdkVersion > 10)
			imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		imageView.setRecycler(new PushImageRecycleCallback(this));
		imageView.setAdjustViewBounds(true);

		bitmap = App.cachedBitmap;
		imageView.setImageBitmapResetBase(bitmap, true);
		imageView.setClickable(true);
		cropHelper = new CropGridOverlay(imageView);
		imageView.addHighlight(cropHelper);
		RectF rectF;
		Rect rect;
		int i = bitmap.getWidth();
		int j = bitmap.getHeight();
		// The starting crop box is a centered square whose side is min(w/2, h/2), using integer
		// division. An 800x600 bitmap gives side 300 and box (250, 150, 550, 450).
		int k = Math.min(i / 2, j / 2);
		rect = new Rect(0, 0, i, j);
		rectF = new RectF((i - k) / 2, (j - k) / 2, (i + k) / 2, (j + k) / 2);
		cropHelper.setup(imageView.getImageMatrix(), rect, rectF, true);
		imageView.setActiveHighlight(cropHelper);

		setResult(RESULT_CANCELED);
	}

	/**
	 * <p>
	 * 功能: 确定或取消编辑
	 * </p>
	 * 
	 * @param id
	 */
	public void onActionPressed(int id) {
		// Image taps are disabled before saving or leaving. OK sends message 0 to the handler, and
		// any other id finishes the screen.
		imageView.setClickable(false);
		if (id == R.id.PushImageEdit_Ok) {
			handler.sendEmptyMessage(0);
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		if (processing)
			return;

		if (view.getId() == R.id.PushImageEdit_rotate) {
			// Rotation works on an ARGB_8888 copy, so the shared App.cachedBitmap is never
			// recycled here; only a previous rotated copy is.
			Bitmap b = bitmap.copy(Bitmap.Config.ARGB_8888, false);
			Bitmap bitmap1 = BitmapUtil.rotate(b, 90);
			imageView.setImageBitmapResetBase(bitmap1, true);
			if (!bitmap.equals(App.cachedBitmap))
				bitmap.recycle();
			bitmap = bitmap1;

			RectF rectF;
			Rect rect;
			int i = bitmap.getWidth();
			int j = bitmap.getHeight();
			int k = Math.min(i / 2, j / 2);
			rect = new Rect(0, 0, i, j);
			rectF = new RectF((i - k) / 2, (j - k) / 2, (i + k) / 2, (j + k) / 2);
			cropHelper.setup(imageView.getImageMatrix(), rect, rectF, false);
		} else {
			// OK and Cancel set processing first, so repeated taps and keys are ignored
			// afterwards.
			processing = true;
			onActionPressed(view.getId());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pushimageedit_activity);
		((TextView) findViewById(R.id.PushImageEdit_Ok))
				.setOnClickListener(this);
		((TextView) findViewById(R.id.PushImageEdit_Cancel))
				.setOnClickListener(this);
		((ImageButton) findViewById(R.id.PushImageEdit_rotate))
				.setOnClickListener(this);
		// Both extras come from the launcher: the output Uri and the name of the screen that
		// follows. targetActivity is dereferenced below, so that extra must be present.
		outputUri = (Uri) getIntent().getParcelableExtra("output");
		targetActivity = getIntent().getStringExtra(targetActivityExtra);
		initViews();

		processing = true;
		// Input is blocked from here on, and Message_Process reaches the handler after 1000 ms.
		handler.sendEmptyMessageDelayed(Message_Process, 1000l);

		// For the luck screen, an image whose shorter side is below LuckActivity.minImageSize
		// closes this screen and shows a limit toast.
		if (targetActivity.equals(LuckActivity.class.getName())) {
			if (Math.min(App.cachedBitmap.getWidth(),
					App.cachedBitmap.getHeight()) < LuckActivity.minImageSize) {
				finish();
				Toast.makeText(this,
						getResources().getString(R.string.luck_test_limit),
						Toast.LENGTH_SHORT).show();
			}
		}

		if (AppConfig.traceEnabled) {
			Log.d("PushImageEditActivity", "onCreate AllocatedSize:"
					+ Debug.getNativeHeapAllocatedSize() / (float) (1024 * 1024)
					+ "MB");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		cropHelper = null;
		imageView.clearHighlights();
		imageView.release();
		imageView = null;
		// Only a rotated copy owned by this screen is recycled; the cached bitmap is left alone.
		if (bitmap != null && !bitmap.equals(App.cachedBitmap)) {
			bitmap.recycle();
			bitmap = null;
		}
		if (AppConfig.traceEnabled) {
			Log.d("PushImageEditActivity", "onDestroy AllocatedSize:"
					+ Debug.getNativeHeapAllocatedSize() / (float) (1024 * 1024)
					+ "MB");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed while processing. Otherwise, back takes the cancel path and
		// returns true, and other keys go to the default handler.
		if (processing)
			return true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onActionPressed(R.id.PushImageEdit_Cancel);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	private static final int Message_Process = 999;
}
