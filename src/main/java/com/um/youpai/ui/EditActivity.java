/*
 * Applies one photo edit, chosen by the launching intent's "CHOICE_MODE" extra, to the shared
 * App.cachedBitmap. initViews shows that bitmap in an EditImageView with three overlay shapes, all
 * frozen. applyMode then unfreezes only the shape its edit needs, or starts a photo-engine session
 * for the color, mosaic, skin and blur edits. Touch callbacks and seek bars turn input into
 * EffectOp commands posted to that session. Ok and Cancel go through commitOrCancel, which either
 * posts commit or cancel to the engine or, for crop and rotate, saves a PNG named after the
 * "position" extra and returns its path in the result.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.um.photoengine.EffectOp;
import com.um.photoengine.EngineManager;
import com.um.photoengine.EngineSession;
import com.um.photoengine.OpType;
import com.um.photoengine.SubType;
import com.um.widget.CircleCropShape;
import com.um.widget.CommonDialog;
import com.um.widget.CropGridOverlay;
import com.um.widget.CropShape;
import com.um.widget.EditImageView;
import com.um.widget.FocusHighlight;
import com.um.widget.ShapeTouchListener;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.StorageUtil;
import com.um.youpai.util.UsageReporter;

/**
 * The activity is its own listener for the buttons, the top and bottom bars, the seek bars and
 * touches on the image's shapes, so every callback below works on the fields of this one instance.
 */
public class EditActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, SeekBar.OnSeekBarChangeListener, ShapeTouchListener {
	/**
	 * Shows the working bitmap and hosts the three highlights; onDestroy clears and releases it.
	 */
	EditImageView imageView;

	/**
	 * Both engine fields are set only in the mixcolor, mosaic, skin and blur branches of
	 * applyMode; onDestroy ends the session only if one was started.
	 */
	private EngineManager photoEngine;
	EngineSession engineSession;

	// 实际编辑对象
	Bitmap bitmap;

	/**
	 * Values for currentMode. They are internal ids, separate from the R.id button ids that
	 * applyMode switches on. MODE_DONE marks that commitOrCancel already ran, so a later Ok or
	 * Cancel matches no case and does nothing.
	 */
	private final int MODE_MIXCOLOR_ID = 0;
	private final int MODE_ROTATE_ID = 1;
	private final int MODE_CROP_ID = 3;
	private final int MODE_MOSAIC_ID = 4;// 马赛克
	private final int MODE_FUZZY_ID = 5;// 模糊
	private final int MODE_SKIN_ID = 2; // 美肤
	private final int MODE_DONE = 6;// 完成

	// seek bar tags
	private final int SEEK_BRIGHTNESS = 0;
	/**
	 * Stored as each SeekBar's tag and read back in onProgressChanged to pick which effect a
	 * slider drives.
	 */
	private final int SEEK_SATURATION = 1;
	private final int SEEK_CONTRAST = 2;
	private final int SEEK_SHARPEN = 3;
	private final int SEEK_MOSAIC = 4;

	/**
	 * Stays -1 if CHOICE_MODE matches no button id in applyMode, and then commitOrCancel matches
	 * no case.
	 */
	private int currentMode = -1;
	private TextView titleView = null;

	/**
	 * Each of the three shapes is added to imageView once in initViews and reconfigured by
	 * applyMode for its own mode.
	 */
	private CropGridOverlay cropHighlight = null;
	private CircleCropShape blurHighlight = null;
	private FocusHighlight mosaicHighlight = null;
	/**
	 * Slider value for the mosaic strength. It is reset to 127 on entering mosaic mode and turned
	 * into a 0..1 factor only when the image is touched.
	 */
	private int mosaicLevel;

	/**
	 * Read from the "position" extra and used as the temp file name "<position>.tmp".
	 */
	int position = 0;
	/**
	 * When true, onClick and onKeyDown ignore all input.
	 */
	private boolean inputLocked = false;
	/**
	 * The caller's button id selecting the edit; 0 when the extra is absent.
	 */
	private int choiceMode = 0;

	private LinearLayout bottomLayout = null;

	TextView mosaicTipView = null;

	/**
	 * Passed to each engine session as its message target and used to post the delayed mosaic-tip
	 * runnable; nulled in onDestroy.
	 */
	private Handler uiHandler = new EditMessageHandler(this);

	/**
	 * Must run after setContentView, since every view is looked up by id. It ends by calling
	 * applyMode, so all shapes exist before any mode reconfigures them.
	 */
	private void initViews() {
		Button button = (Button) findViewById(R.id.Edit_TopControl_Botton_Ok);
		button.setOnClickListener(this);
		button = (Button) findViewById(R.id.Edit_TopControl_Botton_Cancel);
		button.setOnClickListener(this);

		choiceMode = getIntent().getIntExtra("CHOICE_MODE", 0);

		titleView = (TextView) findViewById(R.id.Edit_TopCotrol_Title);

		imageView = (EditImageView) findViewById(R.id.Edit_PhotoView);

		// View.setLayerType only exists from API 11, so the software-layer switch is made only
		// above SDK 10.
		if (App.sdkVersion > 10) {
			// 设置为软件绘图
			imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		imageView.setRecycler(new EditBitmapRecycler(this));
		// This is the same object as App.cachedBitmap, not a copy, which is why onDestroy compares
		// the two before recycling.
		bitmap = App.cachedBitmap;
		imageView.setAdjustViewBounds(true);
		imageView.setImageBitmapResetBase(bitmap, true);

		blurHighlight = new CircleCropShape(imageView);
		cropHighlight = new CropGridOverlay(imageView);
		mosaicHighlight = new FocusHighlight(imageView);

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Rect rect = new Rect(0, 0, width, height);
		// Default crop rectangle as (left, top, right, bottom). For an 800x600 image this gives
		// (200,150)-(400,300), a quarter of each side, starting a quarter of the way in.
		RectF rectF = new RectF(width / 4, height / 4, width / 2, height / 2);

		// The blur circle's radius is a quarter of the width, for example 200 px on an 800 px wide
		// image.
		blurHighlight.setup(imageView.getImageMatrix(), rect, width / 4);
		cropHighlight.setup(imageView.getImageMatrix(), rect, rectF, false);
		mosaicHighlight.initHighlight(imageView.getImageMatrix(), rect, false);
		
		// All three start frozen so none reacts to touch until applyMode unfreezes the one its
		// mode uses.
		blurHighlight.setFrozen(true);
		cropHighlight.setFrozen(true);
		mosaicHighlight.setFrozen(true);

		imageView.addHighlight(blurHighlight);
		imageView.addHighlight(cropHighlight);
		imageView.addHighlight(mosaicHighlight);

		imageView.setClickable(false);
		imageView.setOnHighlightViewTouchEvent(this);

		position = getIntent().getExtras().getInt("position");

		// Defaults to cancelled; only a successful PNG save in crop or rotate replaces this with
		// RESULT_OK.
		setResult(RESULT_CANCELED);
		applyMode(choiceMode);
	}

	/**
	 * Switches on the caller's button resource id, sets currentMode and the title, and shows the
	 * controls for that edit. Only engine-backed modes start a session here.
	 */
	private void applyMode(int id) {
		EffectOp effectOp = null;

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Rect rect = new Rect(0, 0, width, height);

		switch (id) {
		// Colour mixing starts an engine session and wires three sliders (brightness, saturation,
		// contrast), each set to the midpoint.
		case R.id.EmbellishPhoto_MixcolorButton: {
			UsageReporter.countUsageByResource(getApplicationContext(),
					ReportType.ReportType_PicEdit_UseCnt,
					R.string.PiCEdit_mixcolor, null);
			photoEngine = EngineManager.getInstance();
			engineSession = photoEngine.startBitmapSession(uiHandler, bitmap);
			currentMode = MODE_MIXCOLOR_ID;

			titleView.setText(R.string.embellishphoto_mixcolor);
			bottomLayout = (LinearLayout) findViewById(R.id.Edit_BottomControl_MixColor_Layout);
			bottomLayout.setVisibility(View.VISIBLE);

			LinearLayout layout = (LinearLayout) findViewById(R.id.Edit_seekbar_brightness);
			TextView textView = (TextView) layout
					.findViewById(R.id.Edit_bottom_seekbar_tip);
			textView.setText(R.string.editphoto_brightness);
			SeekBar seekBar = (SeekBar) layout
					.findViewById(R.id.Edit_bottom_seekbar_seekbar);

			// 127 is the neutral point: onProgressChanged maps it to (127+1)/128-1 = 0, so an
			// untouched slider means no change.
			seekBar.setProgress(127);
			seekBar.setTag(SEEK_BRIGHTNESS);
			seekBar.setOnSeekBarChangeListener(this);

			layout = (LinearLayout) findViewById(R.id.Edit_seekbar_saturation);
			textView = (TextView) layout
					.findViewById(R.id.Edit_bottom_seekbar_tip);
			textView.setText(R.string.editphoto_saturation);
			seekBar = (SeekBar) layout
					.findViewById(R.id.Edit_bottom_seekbar_seekbar);
			seekBar.setProgress(127);
			seekBar.setTag(SEEK_SATURATION);
			seekBar.setOnSeekBarChangeListener(this);

			layout = (LinearLayout) findViewById(R.id.Edit_seekbar_contrast);
			textView = (TextView) layout
					.findViewById(R.id.Edit_bottom_seekbar_tip);
			textView.setText(R.string.editphoto_contrast);
			seekBar = (SeekBar) layout
					.findViewById(R.id.Edit_bottom_seekbar_seekbar);
			seekBar.setTag(SEEK_CONTRAST);
			seekBar.setProgress(127);
			seekBar.setOnSeekBarChangeListener(this);

			break;
		}
		case R.id.EmbellishPhoto_CropButton: {
			UsageReporter.countUsageByResource(getApplicationContext(),
					ReportType.ReportType_PicEdit_UseCnt,
					R.string.PiCEdit_crop, null);
			currentMode = MODE_CROP_ID;
			bottomLayout = (LinearLayout) findViewById(R.id.Edit_BottomControl_Crop_Layout);
			bottomLayout.setVisibility(View.VISIBLE);

			titleView.setText(R.string.embellishphoto_crop);

			// Crop mode re-centres the rectangle. For 800x600 it spans (300,225)-(500,375), a
			// quarter of each side around the centre.
			RectF rectF = new RectF(width * 3 / 8, height * 3 / 8, width * 5 / 8, height * 5 / 8);
			cropHighlight.setup(imageView.getImageMatrix(), rect, rectF, false);
			// The crop grid is unfrozen, shows handles and becomes the active highlight so drags
			// resize it, and the image becomes clickable.
			cropHighlight.setFrozen(false);
			cropHighlight.setShowHandles(true);
			imageView.setActiveHighlight(cropHighlight);
			imageView.setClickable(true);
			break;
		}
		case R.id.EmbellishPhoto_RotateButton: {
			UsageReporter.countUsageByResource(getApplicationContext(),
					ReportType.ReportType_PicEdit_UseCnt,
					R.string.PiCEdit_rotate, null);
			// Rotation works on a private ARGB_8888 copy, so App.cachedBitmap stays untouched
			// until commitOrCancel swaps the copy in after a successful save.
			bitmap = App.cachedBitmap.copy(Bitmap.Config.ARGB_8888, false);

			titleView.setText(R.string.embellishphoto_rotata);
			currentMode = MODE_ROTATE_ID;
			Button button = (Button) findViewById(R.id.Edit_Roatabutton);
			button.setVisibility(View.VISIBLE);
			button.setTag(MODE_ROTATE_ID);
			button.setOnClickListener(this);
			break;
		}
		case R.id.EmbellishPhoto_MosaicButton: {
			UsageReporter.countUsageByResource(getApplicationContext(),
					ReportType.ReportType_PicEdit_UseCnt,
					R.string.PiCEdit_mosaic, null);
			photoEngine = EngineManager.getInstance();
			engineSession = photoEngine.startBitmapSession(uiHandler, bitmap);

			currentMode = MODE_MOSAIC_ID;
			// 0x7F is 127, which onTouchDown maps to (127+1)/256 = 0.5.
			mosaicLevel = 0x7F;
			mosaicHighlight.initHighlight(imageView.getImageMatrix(), rect, false);
			mosaicHighlight.setFrozen(false);
			imageView.setActiveHighlight(mosaicHighlight);
			imageView.setClickable(true);
			titleView.setText(R.string.embellishphoto_mosaic);

			bottomLayout = (LinearLayout) findViewById(R.id.Edit_BottomControl_Mosaic_Layout);
			// Both bars get this activity as touch listener; onTouch consumes their touches while
			// mosaic mode is on.
			bottomLayout.setOnTouchListener(this);
			bottomLayout.setVisibility(View.VISIBLE);
			mosaicTipView = (TextView) findViewById(R.id.Edit_BottomControl_Mosaic_Tip);
			mosaicTipView.setVisibility(View.VISIBLE);
			uiHandler.postDelayed(new HideEditProgressRunnable(this), 1500);
			
			RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.Edit_TopControl_layout);
			topLayout.setOnTouchListener(this);
			
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.Edit_seekbar_mokai);
			TextView textView = (TextView) linearLayout
					.findViewById(R.id.Edit_bottom_seekbar_tip);
			textView.setText(R.string.editphoto_mosaic_value_title);
			SeekBar seekBar = (SeekBar) linearLayout
					.findViewById(R.id.Edit_bottom_seekbar_seekbar);
			seekBar.setTag(SEEK_MOSAIC);
			seekBar.setProgress(mosaicLevel);
			seekBar.setOnSeekBarChangeListener(this);
			break;
		}
		case R.id.EmbellishPhoto_SkinwhiteButton: {
			UsageReporter.countUsageByResource(getApplicationContext(),
					ReportType.ReportType_PicEdit_UseCnt,
					R.string.PiCEdit_skinwhitening, null);
			
			photoEngine = EngineManager.getInstance();
			engineSession = photoEngine.startBitmapSession(uiHandler, bitmap);
			
			currentMode = MODE_SKIN_ID;

			titleView.setText(R.string.embellishphoto_skin_whitening);
			// Skin whitening has no controls: the beautify effect is posted as soon as the mode
			// starts, and Ok or Cancel then commits or cancels it.
			effectOp = new EffectOp(OpType.eTypeEffect,
					SubType.eSubTypeEffectBeautify, 0,
					null, 0.0f, 0.0f);
			engineSession.postCommand(effectOp);
			break;
		}
		case R.id.EmbellishPhoto_FUZZYButton: {
			// This is the only mode whose usage counts depend on AppConfig.statsEnabled.
			if (AppConfig.statsEnabled){
				UsageReporter.countUsageByResource(getApplicationContext(),
						ReportType.ReportType_PicEdit_UseCnt,
						R.string.PiCEdit_fuzzy, null);
			}
			photoEngine = EngineManager.getInstance();
			engineSession = photoEngine.startBitmapSession(uiHandler, bitmap);

			titleView.setText(R.string.embellishphoto_fuzzy);
			currentMode = MODE_FUZZY_ID;

			// Resets the blur circle to the image bounds with a quarter-width radius before
			// unfreezing it.
			blurHighlight.setup(imageView.getImageMatrix(), rect, width / 4);
			blurHighlight.setFrozen(false);
			
			imageView.setActiveHighlight(blurHighlight);
			imageView.setClickable(true);
			break;
		}
		}
	}

	/**
	 * id is the clicked view's id; any id other than the Ok button counts as cancel. currentMode
	 * is set to MODE_DONE first, so a second press does nothing. Engine modes only post commit or
	 * cancel and do not call finish here; crop and rotate finish directly.
	 */
	public void commitOrCancel(int id) {
		EffectOp effectOp = null;
		switch (currentMode) {

		case MODE_MIXCOLOR_ID: {
			currentMode = MODE_DONE;
			if (id == R.id.Edit_TopControl_Botton_Ok) {
				UsageReporter.countUsageByResource(getApplicationContext(),
						ReportType.ReportType_PicEdit_SaveCnt,
						R.string.PiCEdit_mixcolor, null);
				effectOp = new EffectOp(OpType.eTypeCommit);
				engineSession.postCommand(effectOp);
			} else {
				UsageReporter.countUsageByResource(getApplicationContext(),
						ReportType.ReportType_PicEdit_CancelCnt,
						R.string.PiCEdit_mixcolor, null);
				effectOp = new EffectOp(OpType.eTypeCancel);
				engineSession.postCommand(effectOp);
			}
			break;
		}

		case MODE_CROP_ID: {
			currentMode = MODE_DONE;
			cropHighlight.setFrozen(true);
			imageView.setClickable(false);
			if (id == R.id.Edit_TopControl_Botton_Ok) {
				UsageReporter.countUsageByResource(getApplicationContext(),
						ReportType.ReportType_PicEdit_SaveCnt,
						R.string.PiCEdit_crop, null);

				// Only images at least 30 px on each side are cropped. Otherwise crop mode is
				// restored and a dialog shows the editphoto_crop_over message.
				if (bitmap.getWidth() >= 30 && bitmap.getHeight() >= 30) {
					// bitmap and App.cachedBitmap are the same object here. The crop becomes the
					// new cached bitmap, and bitmap takes the old full image, so onDestroy
					// recycles the old one because it no longer equals the cached bitmap.
					Bitmap temp = App.cachedBitmap;

					Rect rect = cropHighlight.getCropRect();
					App.cachedBitmap = Bitmap.createBitmap(bitmap, rect.left,
							rect.top, rect.width(), rect.height());
					bitmap = temp;

					// With no free space or a failed save, the result stays RESULT_CANCELED, but
					// finish still runs and the cached bitmap is already the crop.
					if (StorageUtil.getFreeSpace() > 0) {
						String path = App.appDir;
						String fileName = String.valueOf(position) + ".tmp";

						if (BitmapUtil.saveBitmap(path, fileName,
								App.cachedBitmap, null,
								Bitmap.CompressFormat.PNG)) {
							Intent intent = new Intent();
							// The saved file's path is returned under the same "CHOICE_MODE" key
							// the activity was started with, as "<appDir>/<position>.tmp".
							intent.putExtra("CHOICE_MODE", path + "/"
									+ position + ".tmp");
							setResult(RESULT_OK, intent);
						}
					}
					finish();
				} else {
					// Puts crop mode back in effect so the user can keep adjusting after
					// dismissing the dialog.
					currentMode = MODE_CROP_ID;
					cropHighlight.setFrozen(false);
					imageView.setClickable(true);
					CommonDialog dialog = new CommonDialog(this, false);
					dialog.setCanceledOnTouchOutside(true);
					String result = getResources().getString(
							R.string.editphoto_crop_over);
					dialog.setMessage(result);
					dialog.setButtonFlags(2);
					dialog.setLeftButtonText(getResources()
							.getString(R.string.ok));
					dialog.show();
				}
			} else {
				UsageReporter.countUsageByResource(getApplicationContext(),
						ReportType.ReportType_PicEdit_CancelCnt,
						R.string.PiCEdit_crop, null);
				finish();
			}
			break;
		}

		case MODE_ROTATE_ID: {
			currentMode = MODE_DONE;

			if (id == R.id.Edit_TopControl_Botton_Ok) {
				UsageReporter.countUsageByResource(getApplicationContext(),
						ReportType.ReportType_PicEdit_SaveCnt,
						R.string.PiCEdit_rotate, null);
				// The rotated copy replaces App.cachedBitmap only after a successful save. The old
				// cached bitmap ends up in bitmap and is recycled in onDestroy.
				if (StorageUtil.getFreeSpace() > 0) {
					String path = App.appDir;
					String fileName = String.valueOf(position) + ".tmp";

					if (BitmapUtil.saveBitmap(path, fileName, bitmap, null,
							Bitmap.CompressFormat.PNG)) {
						Bitmap temp = App.cachedBitmap;
						App.cachedBitmap = bitmap;
						bitmap = temp;

						Intent intent = new Intent();
						intent.putExtra("CHOICE_MODE", path + "/" + position
								+ ".tmp");
						setResult(RESULT_OK, intent);
					}
				}
				finish();
			} else {
				UsageReporter.countUsageByResource(getApplicationContext(),
						ReportType.ReportType_PicEdit_CancelCnt,
						R.string.PiCEdit_rotate, null);
				finish();
			}
			break;
		}
		case MODE_MOSAIC_ID: {
			currentMode = MODE_DONE;
			imageView.setClickable(false);
			mosaicHighlight.setFrozen(true);
			if (id == R.id.Edit_TopControl_Botton_Ok) {
				UsageReporter.countUsageByResource(getApplicationContext(),
						ReportType.ReportType_PicEdit_SaveCnt,
						R.string.PiCEdit_mosaic, null);
				effectOp = new EffectOp(OpType.eTypeCommit);
				engineSession.postCommand(effectOp);
			} else {
				UsageReporter.countUsageByResource(getApplicationContext(),
						ReportType.ReportType_PicEdit_CancelCnt,
						R.string.PiCEdit_mosaic, null);
				effectOp = new EffectOp(OpType.eTypeCancel);
				engineSession.postCommand(effectOp);
			}
			break;
		}
		case MODE_SKIN_ID: {
			currentMode = MODE_DONE;

			imageView.setClickable(false);
			if (id == R.id.Edit_TopControl_Botton_Ok) {
				UsageReporter.countUsageByResource(getApplicationContext(),
						ReportType.ReportType_PicEdit_SaveCnt,
						R.string.PiCEdit_skinwhitening, null);
				effectOp = new EffectOp(OpType.eTypeCommit);
				engineSession.postCommand(effectOp);
			} else {
				UsageReporter.countUsageByResource(getApplicationContext(),
						ReportType.ReportType_PicEdit_CancelCnt,
						R.string.PiCEdit_skinwhitening, null);
				effectOp = new EffectOp(OpType.eTypeCancel);
				engineSession.postCommand(effectOp);
			}
			break;
		}
		case MODE_FUZZY_ID: {
			imageView.setClickable(false);
			currentMode = MODE_DONE;
			
			blurHighlight.setFrozen(true);
			
			if (id == R.id.Edit_TopControl_Botton_Ok) {
				if (AppConfig.statsEnabled){
					UsageReporter.countUsageByResource(getApplicationContext(),
						ReportType.ReportType_PicEdit_SaveCnt,
						R.string.PiCEdit_fuzzy, null);
				}
				effectOp = new EffectOp(OpType.eTypeCommit);
				engineSession.postCommand(effectOp);
			} else {
				if (AppConfig.statsEnabled){
					UsageReporter.countUsageByResource(getApplicationContext(),
						ReportType.ReportType_PicEdit_CancelCnt,
						R.string.PiCEdit_fuzzy, null);
				}
				effectOp = new EffectOp(OpType.eTypeCancel);
				engineSession.postCommand(effectOp);
			}
			break;
		}
		}
	}

	/**
	 * Called when a touch lands on a shape. For the blur circle, the centre travels in the
	 * left/top of a zero-size Rect. The radius is half the rectangle's width and the second value
	 * is 0.75 of that, so a 400 px wide rectangle gives 200 and 150.
	 */
	@Override
	public void onTouchDown(MotionEvent event, CropShape view, int xOff,
			int yOff, Object tag) {
		if (view instanceof CircleCropShape) {
			Rect rect = blurHighlight.getCropRect();
			EffectOp effectOp = new EffectOp(OpType.eTypeEffect,
					SubType.eSubTypeEffectBlur, 0,
					new Rect(rect.centerX(), rect.centerY(), 0, 0),
					rect.width() / 2, rect.width() / 2 * 0.75f);
			engineSession.postCommand(effectOp);

		} else if (view instanceof FocusHighlight) {
			EffectOp effectOp = null;
			// Maps the slider to a 0..1 strength: progress 0 gives 1/256, 127 gives 0.5, and 255
			// would give 1.0.
			float level = (mosaicLevel + 1) / 256.0f;
			effectOp = new EffectOp(OpType.eTypeEffect,
					SubType.eSubTypeEffectMosaic, 0,
					view.getCropRect(), level, 0);
			
			engineSession.postCommand(effectOp);
		}
	}

	/**
	 * Only the mosaic shape reacts to drags; blur is applied once per touch-down.
	 */
	@Override
	public void onTouchMove(MotionEvent event, CropShape view, int xOff,
			int yOff, Object tag) {
		EffectOp effectOp = null;

		// The shape is moved before its rectangle is read, so each command covers the spot under
		// the finger.
		if (view instanceof FocusHighlight) {
			((FocusHighlight) view).moveTo(event.getX(), event.getY());
			float level = (mosaicLevel + 1) / 256.0f;
			effectOp = new EffectOp(OpType.eTypeEffect,
					SubType.eSubTypeEffectMosaic, 0,
					view.getCropRect(), level, 0);
			engineSession.postCommand(effectOp);
		}
	}

	/**
	 * Nothing happens on release; each effect was already posted on down or move.
	 */
	@Override
	public void onTouchUp(MotionEvent event, CropShape view, int xOff,
			int yOff, Object tag) {

	}

	/**
	 * The rotate button turns the image 90 degrees per press. Every other registered button (Ok
	 * and Cancel) goes to commitOrCancel.
	 */
	@Override
	public void onClick(View hideView) {
		if (!inputLocked) {
			switch (hideView.getId()) {
			case R.id.Edit_Roatabutton: {
				if (bitmap != null) {
					Bitmap newBitmap = BitmapUtil.rotate(bitmap.copy(
							Bitmap.Config.ARGB_8888, false), 90);
					if (newBitmap != null) {
						// The new bitmap goes to the view before the old one is recycled, so the
						// view never holds a recycled bitmap. The first recycle hits the copy made
						// in applyMode, not the cached bitmap.
						imageView.setImageBitmapResetBase(newBitmap, true);
						bitmap.recycle();
						bitmap = newBitmap;
					}
				}
				break;
			}
			default:
				commitOrCancel(hideView.getId());
				break;
			}
		}
	}

	/**
	 * Orientation and the no-title feature are requested before setContentView, which
	 * requestWindowFeature requires.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.edit_activity);
		initViews();
		
		// Logs native heap use in megabytes, dividing bytes by 1024*1024.
		if (AppConfig.traceEnabled)
			Log.d("EditActivity", "onCreate AllocatedSize:" + Debug.getNativeHeapAllocatedSize() / (1024.0f * 1024.0f) + "MB");
	}

	/**
	 * Ends the engine session if one was started, then recycles the working bitmap unless it is
	 * the shared App.cachedBitmap, which other code still uses.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		titleView = null;
		cropHighlight = null;
		blurHighlight = null;
		mosaicHighlight = null;

		imageView.clearHighlights();
		imageView.release();

		bottomLayout = null;
		imageView = null;

		bottomLayout = null;
		uiHandler = null;

		if (engineSession != null) {
			photoEngine.endSession(engineSession);
			engineSession = null;
		}

		photoEngine = null;
		if (bitmap != null && !bitmap.equals(App.cachedBitmap)){
			bitmap.recycle();
			bitmap = null;
		}
		
		if (AppConfig.traceEnabled)
			Log.d("EditActivity", "onDestroy AllocatedSize:" + Debug.getNativeHeapAllocatedSize() / (1024.0f * 1024.0f) + "MB");
	}

	/**
	 * Returning true consumes the key, including Back, while input is locked.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (inputLocked)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Acts only on user drags. The setProgress calls in applyMode arrive with fromUser false, so
	 * they post nothing. The tag is unboxed from the Integer set in applyMode.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		if (fromUser) {
			EffectOp effectOp = null;

			switch ((Integer) (seekBar.getTag())) {
			case SEEK_BRIGHTNESS: {
				// Brightness, saturation and contrast all map progress to (progress+1)/128 - 1: 0
				// gives about -0.99, 127 gives 0, and 255 would give 1.0.
				effectOp = new EffectOp(OpType.eTypeEffect,
						SubType.eSubTypeEffectLight, 0, null,
						(progress + 1) / 128.0f - 1.0f, 0);
				engineSession.postCommand(effectOp);
				break;
			}
			case SEEK_SATURATION: {
				effectOp = new EffectOp(OpType.eTypeEffect,
						SubType.eSubTypeEffectSaturation, 0,
						null, (progress + 1) / 128.0f - 1.0f, 0);
				engineSession.postCommand(effectOp);
				break;
			}
			case SEEK_CONTRAST: {
				effectOp = new EffectOp(OpType.eTypeEffect,
						SubType.eSubTypeEffectContrast, 0, null,
						(progress + 1) / 128.0f - 1.0f, 0);
				engineSession.postCommand(effectOp);
				break;
			}
			case SEEK_SHARPEN: {
				// Sharpen maps to (progress+1)/256, so the range starts just above 0 instead of
				// being centred.
				effectOp = new EffectOp(OpType.eTypeEffect,
						SubType.eSubTypeEffectSharpen, 0, null,
						(progress + 1) / 256.0f, 0);
				engineSession.postCommand(effectOp);
				break;
			}
			// The mosaic slider only stores its level; it takes effect on the next touch of the
			// mosaic shape.
			case SEEK_MOSAIC: {
				mosaicLevel = progress;
				break;
			}
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Returning true consumes every touch on the mosaic bottom bar and the top bar, so those views
	 * get no default touch handling. Any other view returns false.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (view.getId() == R.id.Edit_BottomControl_Mosaic_Layout
				|| view.getId() == R.id.Edit_TopControl_layout) {
			return true;
		}
		return false;
	}

}
