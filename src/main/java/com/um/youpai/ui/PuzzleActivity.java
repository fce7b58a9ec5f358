/*
 * Runs the photo collage screen for the photos chosen earlier, offering a template mode
 * (puzzleView with layout thumbnails and frames) and a free mode (freePuzzleView with free layouts
 * and backgrounds). onCreate reads the selected paths, picks thumbnail drawables by photo count,
 * builds the thumbnail rows, then binds and starts PuzzleTaskService with the paths and screen
 * size. On first window focus a waiting dialog is shown and PuzzleInitRunnable runs on a worker
 * thread. While the window has focus, shaking the device steps to the next item of the visible
 * tab. Saving checks storage before running SaveImageTask on its own thread.
 */
package com.um.youpai.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.um.widget.CommonDialog;
import com.um.widget.FreePuzzleImageView;
import com.um.widget.WaitingDialog;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.album.model.ResourceItem;
import com.um.youpai.border.BorderLoader;
import com.um.youpai.common.TemplateController;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.dao.MaterialDao;
import com.um.youpai.dao.PhotoDao;
import com.um.youpai.mgr.IPhotoTaskService;
import com.um.youpai.mgr.PhotoTaskServiceCallBack;
import com.um.youpai.service.PuzzleTaskService;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.StorageUtil;
import com.um.youpai.util.UsageReporter;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PuzzleActivity extends BaseActivity implements SensorEventListener, OnClickListener, OnTouchListener {
	/**
	 * Photo paths from the "selected" intent extra; its size fixes pieceCount, and the same list
	 * is handed back unchanged when the screen closes.
	 */
	ArrayList<String> selectedPaths;// 选中的照片
	LinearLayout photoView;

	/**
	 * Stays null until template initialisation finishes; onClick and onKeyDown do nothing while it
	 * is null, and onWindowFocusChanged uses null to decide whether to start initialisation.
	 */
	TemplateController puzzleView;
	FreePuzzleImageView freePuzzleView;
	Dialog waitingDialog;

	// resources
	int[] templateImageIds;
	private int[] freeTemplateImageIds;

	Bitmap backgroundBitmap;
	ArrayList<ResourceItem> backgroundList = new ArrayList<ResourceItem>();
	ArrayList<BorderLoader> frameBorderList = new ArrayList<BorderLoader>();

	/**
	 * Each index marks the highlighted thumbnail in its row and is advanced with wrap-around by a
	 * shake in onSensorChanged.
	 */
	int templateIndex = 0;  //当前子模板序号
	int freeTemplateIndex = 0; //当前自由拼图模板
	int backgroundIndex = 0;   //自由拼图背景
	int frameIndex = 0;

	/**
	 * Accelerometer reading from the previous sensor event; all three being zero is read as having
	 * no earlier reading yet.
	 */
	private float lastSensorX = 0.0f;
	private float lastSensorY = 0.0f;
	private float lastSensorZ = 0.0f;

	/**
	 * Time of the last shake check; checks are spaced at least 400 ms apart.
	 */
	private long lastShakeTime = 0;

	private SensorManager sensorManager = null;
	private Sensor accelerometer = null;

	/**
	 * Number of selected photos; only 2 to 9 have thumbnail arrays in onCreate's switch, and the
	 * value is also passed to every usage report.
	 */
	int pieceCount = 0;

	/**
	 * Free-mode layout thumbnails, one array per photo count from 2 to 9; the chosen array's
	 * length bounds freeTemplateIndex.
	 */
	private final int free2Resources[] = { R.drawable.img_puzzle_free2_1, R.drawable.img_puzzle_free2_2 };
	private final int free3Resources[] = { R.drawable.img_puzzle_free3_1, R.drawable.img_puzzle_free3_2, R.drawable.img_puzzle_free3_3 };
	private final int free4Resources[] = { R.drawable.img_puzzle_free4_1, R.drawable.img_puzzle_free4_2, R.drawable.img_puzzle_free4_3 };
	private final int free5Resources[] = { R.drawable.img_puzzle_free5_1, R.drawable.img_puzzle_free5_2, R.drawable.img_puzzle_free5_3 };
	private final int free6Resources[] = { R.drawable.img_puzzle_free6_1, R.drawable.img_puzzle_free6_2, R.drawable.img_puzzle_free6_3 };
	private final int free7Resources[] = { R.drawable.img_puzzle_free7_1, R.drawable.img_puzzle_free7_2 };
	private final int free8Resources[] = { R.drawable.img_puzzle_free8_1, R.drawable.img_puzzle_free8_2 };
	private final int free9Resources[] = { R.drawable.img_puzzle_free9_1, R.drawable.img_puzzle_free9_2 };

	/**
	 * Template-mode thumbnails per photo count; every array ends with the same shared drawable, so
	 * the last template index always shows that image.
	 */
	private final int template2Resources[] = { R.drawable.img_puzzle_moban_2_1, R.drawable.img_puzzle_moban_2_2, R.drawable.img_puzzle_moban_2_3, R.drawable.img_puzzle_moban_2_4,
			R.drawable.img_puzzle_moban_pinjie };
	private final int template3Resources[] = { R.drawable.img_puzzle_moban_3_1, R.drawable.img_puzzle_moban_3_2, R.drawable.img_puzzle_moban_3_3, R.drawable.img_puzzle_moban_pinjie };
	private final int template4Resources[] = { R.drawable.img_puzzle_moban_4_1, R.drawable.img_puzzle_moban_4_2, R.drawable.img_puzzle_moban_4_3, R.drawable.img_puzzle_moban_4_4,
			R.drawable.img_puzzle_moban_pinjie };
	private final int template5Resources[] = { R.drawable.img_puzzle_moban_5_1, R.drawable.img_puzzle_moban_5_2, R.drawable.img_puzzle_moban_5_3, R.drawable.img_puzzle_moban_5_4,
			R.drawable.img_puzzle_moban_pinjie };
	private final int template6Resources[] = { R.drawable.img_puzzle_moban_6_1, R.drawable.img_puzzle_moban_6_2, R.drawable.img_puzzle_moban_6_3, R.drawable.img_puzzle_moban_6_4,
			R.drawable.img_puzzle_moban_6_5, R.drawable.img_puzzle_moban_pinjie };
	private final int template7Resources[] = { R.drawable.img_puzzle_moban_7_1, R.drawable.img_puzzle_moban_7_2, R.drawable.img_puzzle_moban_7_3, R.drawable.img_puzzle_moban_pinjie };
	private final int template8Resources[] = { R.drawable.img_puzzle_moban_8_1, R.drawable.img_puzzle_moban_8_2, R.drawable.img_puzzle_moban_8_3, R.drawable.img_puzzle_moban_8_4,
			R.drawable.img_puzzle_moban_8_5, R.drawable.img_puzzle_moban_8_6, R.drawable.img_puzzle_moban_pinjie };
	private final int template9Resources[] = { R.drawable.img_puzzle_moban_9_1, R.drawable.img_puzzle_moban_9_2, R.drawable.img_puzzle_moban_9_3, R.drawable.img_puzzle_moban_9_4,
			R.drawable.img_puzzle_moban_9_5, R.drawable.img_puzzle_moban_pinjie };

	/**
	 * Thumbnail views in the same order as their resource or list; each thumbnail's tag is its
	 * position, so one shared listener can tell which was tapped.
	 */
	ImageView[] templateThumbs;
	ImageView[] freeThumbs;
	ImageView[] backgroundThumbs;
	ImageView[] frameThumbs;

	//UI Include
	private Button templateModeButton;
	private Button freeModeButton;

	private RadioGroup modeTabGroup;
	private RadioButton templateTab;
	private RadioButton frameTab;
	private HorizontalScrollView templateLayout;
	private HorizontalScrollView frameLayout;

	private RadioGroup freeTabGroup;
	private RadioButton freeTemplateTab;
	private RadioButton freeBackgroundTab;
	private HorizontalScrollView freeTemplateLayout;
	private HorizontalScrollView freeBackgroundLayout;

	private final int modeZero = 0;
	private final int modeOne = 1;
	private final int modeTwo = 2;

	/**
	 * Posts hideRunnable; onDestroy removes it before dropping the handler so it cannot run after
	 * teardown.
	 */
	Handler handler = new PuzzleHandler(this);

	Drawable previewDrawable;
	ProgressBar progressBar;

	/**
	 * Listeners built around this activity, shared by every thumbnail of one row and cleared in
	 * onDestroy.
	 */
	private OnClickListener templateClickListener = new TemplateItemClickListener(this);
	private OnClickListener freeClickListener = new FreeTemplateClickListener(this);
	OnClickListener modeTemplateClickListener = new FrameItemClickListener(this);
	OnClickListener modeFreeClickListener = new BackgroundItemClickListener(this);
	Runnable hideRunnable = new PuzzleLayoutInitializer(this);

	//Intent
	private Intent serviceIntent;
	/**
	 * Service interface, expected to be filled in by puzzleConnection once the bound service
	 * connects.
	 */
	IPhotoTaskService manager;
	PhotoTaskServiceCallBack taskListener = new SaveResultCallback(this);

	/**
	 * Formats a time with the pattern from image_file_name_format; java.sql.Date extends
	 * java.util.Date, so SimpleDateFormat accepts it.
	 */
	String formatTimestamp(long timestamp) {
		return new SimpleDateFormat(getString(R.string.image_file_name_format)).format(new Date(timestamp));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Fixed portrait, so the activity is not recreated on rotation while a worker thread holds
		// it.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.puzzle_activity);

		//设置标题栏
		Button backBtnSrc = (Button) findViewById(R.id.topBackBtn);
		backBtnSrc.setOnClickListener(this);

		Button puzzleButton = (Button) findViewById(R.id.topConfrimBtn);
		puzzleButton.setOnClickListener(this);
		puzzleButton.setText(getString(R.string.embellishphoto_save_and_share));

		TextView titleTextView = (TextView) findViewById(R.id.topText);
		titleTextView.setText(getString(R.string.puzzle_albume_title));

		modeTabGroup = (RadioGroup) findViewById(R.id.Puzzle_BottomControl_tabhost);
		frameTab = (RadioButton) findViewById(R.id.Puzzle_Template_frameButton);
		frameTab.setOnClickListener(this);
		templateTab = (RadioButton) findViewById(R.id.Puzzle_Template_templateButton);
		templateTab.setOnClickListener(this);
		templateLayout = (HorizontalScrollView) findViewById(R.id.Puzzle_BottomControl_Template_layout);
		frameLayout = (HorizontalScrollView) findViewById(R.id.Puzzle_BottomControl_Frame_layout);

		freeTabGroup = (RadioGroup) findViewById(R.id.Puzzle_Free_BottomControl_tabhost);
		freeBackgroundTab = (RadioButton) findViewById(R.id.Puzzle_Free_bgButton);
		freeBackgroundTab.setOnClickListener(this);
		freeTemplateTab = (RadioButton) findViewById(R.id.Puzzle_Free_templateButton);
		freeTemplateTab.setOnClickListener(this);
		freeTemplateLayout = (HorizontalScrollView) findViewById(R.id.Puzzle_Free_BottomControl_Template_layout);
		freeBackgroundLayout = (HorizontalScrollView) findViewById(R.id.Puzzle_Free_BottomControl_Background_layout);

		//拿到list
		Intent intent = getIntent();
		// The selection arrives as the "selected" string-list extra.
		selectedPaths = intent.getStringArrayListExtra("selected");

		//底部按钮
		templateModeButton = (Button) findViewById(R.id.Puzzle_Bottom_TemplateButton);
		templateModeButton.setOnClickListener(this);
		templateModeButton.setBackgroundResource(R.drawable.button_puzzle_mode_pressed);

		freeModeButton = (Button) findViewById(R.id.Puzzle_Bottom_FreeButton);
		freeModeButton.setOnClickListener(this);

		// Any count outside 2 to 9 matches no case below and leaves both resource arrays unset.
		pieceCount = selectedPaths.size();

		//用户选择的照片个数
		switch (pieceCount) {
			// Template and free arrays are always chosen together from the same count, e.g. 4
			// photos gives four templates plus the shared one (5 entries) and three free layouts.
			case 2:
				templateImageIds = template2Resources;
				freeTemplateImageIds = free2Resources;
				break;
			case 3:
				templateImageIds = template3Resources;
				freeTemplateImageIds = free3Resources;
				break;
			case 4:
				templateImageIds = template4Resources;
				freeTemplateImageIds = free4Resources;
				break;
			case 5:
				templateImageIds = template5Resources;
				freeTemplateImageIds = free5Resources;
				break;
			case 6:
				templateImageIds = template6Resources;
				freeTemplateImageIds = free6Resources;
				break;
			case 7:
				templateImageIds = template7Resources;
				freeTemplateImageIds = free7Resources;
				break;
			case 8:
				templateImageIds = template8Resources;
				freeTemplateImageIds = free8Resources;
				break;
			case 9:
				templateImageIds = template9Resources;
				freeTemplateImageIds = free9Resources;
				break;
		}

		// Each thumbnail is wrapped in a RelativeLayout padded 15 dp on the left to space the row.
		TableRow templateTableRow = (TableRow) findViewById(R.id.Puzzle_BottomControl_Template_tablerow);
		templateThumbs = new ImageView[templateImageIds.length];
		for (int i = 0; i < templateImageIds.length; i++) {
			templateThumbs[i] = new ImageView(getApplicationContext());
			RelativeLayout relativeLayout = new RelativeLayout(getApplicationContext());
			relativeLayout.addView(templateThumbs[i]);

			relativeLayout.setPadding(StorageUtil.dp2px(getApplicationContext(), 15), 0, 0, 0);
			templateThumbs[i].setTag(Integer.valueOf(i));
			templateThumbs[i].setScaleType(ScaleType.FIT_XY);
			templateThumbs[i].setImageResource(templateImageIds[i]);
			templateThumbs[i].setClickable(true);
			templateThumbs[i].setOnClickListener(templateClickListener);
			templateTableRow.addView(relativeLayout);
		}
		// Index 0 starts highlighted, matching the initial templateIndex.
		templateThumbs[templateIndex].setBackgroundResource(R.drawable.img_edit_pendant_press);

		TableRow freeTableRow = (TableRow) findViewById(R.id.Puzzle_Free_BottomControl_Template_tablerow);
		freeThumbs = new ImageView[freeTemplateImageIds.length];
		for (int i = 0; i < freeTemplateImageIds.length; i++) {
			freeThumbs[i] = new ImageView(getApplicationContext());
			RelativeLayout relativeLayout = new RelativeLayout(getApplicationContext());
			relativeLayout.addView(freeThumbs[i]);
			relativeLayout.setPadding(StorageUtil.dp2px(getApplicationContext(), 15), 0, 0, 0);
			freeThumbs[i].setTag(Integer.valueOf(i));
			freeThumbs[i].setScaleType(ScaleType.FIT_XY);
			freeThumbs[i].setImageResource(freeTemplateImageIds[i]);
			freeThumbs[i].setClickable(true);
			freeThumbs[i].setOnClickListener(freeClickListener);
			freeTableRow.addView(relativeLayout);
		}
		freeThumbs[freeTemplateIndex].setBackgroundResource(R.drawable.img_edit_pendant_press);

		photoView = (LinearLayout) findViewById(R.id.Puzzle_PhotoView);
		progressBar = (ProgressBar) findViewById(R.id.Puzzle_Center_progressbar);
		// init service
		serviceIntent = new Intent(PuzzleActivity.this, PuzzleTaskService.class);
		// Passes the paths plus the screen size as item width and height to the service.
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("CHOICE_MODE", selectedPaths);
		bundle.putInt("puzzle_item_w", App.displayWidth);
		bundle.putInt("puzzle_item_h", App.displayHeight);
		// Gap between pieces is 5 on screens whose short side is at least 480 px and 3 otherwise,
		// e.g. 720 px gives 5.
		bundle.putInt("puzzle_item_space", App.screenShortSide >= 480 ? 5 : 3);
		serviceIntent.putExtras(bundle);
		// Bound with BIND_AUTO_CREATE and also started, so the service keeps running until
		// onDestroy both unbinds and stops it.
		bindService(serviceIntent, puzzleConnection, Context.BIND_AUTO_CREATE);
		startService(serviceIntent);
		// shake!
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Only looked up here; listening begins in onWindowFocusChanged.
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		//自由拼图用的
		freePuzzleView = (FreePuzzleImageView) findViewById(R.id.FreePuzzle_PhotoView);
		// Touches reach the free view through onTouch, which forwards them only while free mode is
		// visible.
		freePuzzleView.setOnTouchListener(this);
		freePuzzleView.setClickable(true);
		freePuzzleView.setAdjustViewBounds(true);
		if (AppConfig.traceEnabled) {
			Log.d("PuzzleActivity-onCreate", "ID:" + Thread.currentThread().getId() + " Size:" + Debug.getNativeHeapAllocatedSize() / 1048576f + "MB");
		}
	}

	/**
	 * Looks up two category names in MaterialUI.typeCategories by numeric key and queries each;
	 * run() is called directly, so each query runs on the thread calling this method, and results
	 * go to the two callbacks built around this activity.
	 */
	final void loadTemplateResources() {
		MaterialDao dao = new MaterialDao();
		int t = 201;
		String category = (String) MaterialUI.typeCategories.get(Integer.valueOf(t));
		dao.createQuery(category, 0, new BackgroundListCallback(this)).run();
		int type = 101;
		MaterialDao dao2 = new MaterialDao();
		String category2 = (String) MaterialUI.typeCategories.get(Integer.valueOf(type));
		dao2.createQuery(category2, 0, new PuzzleBorderLoadListener(this)).run();
	}

	/**
	 * 保存照片
	 * 
	 * @param share
	 */
	public void savePuzzle(boolean share) {
		// waitingDialog is only created on first window focus, so this must not be called before
		// that.
		waitingDialog.show();

		// The result has three cases: above zero means space is available, zero means storage is
		// full, below zero means no SD card.
		int status = StorageUtil.getFreeSpace();
		PhotoDao.getInstance();
		if (status > 0) {
			// The image is built off the UI thread; SaveImageTask is given the share flag to
			// decide what follows the save.
			Thread thread = new Thread(new SaveImageTask(this, share));
			thread.start();
		} else {
			waitingDialog.dismiss();
			if (status == 0) {
				showToast(getString(R.string.embellishphoto_not_have_memory), false);
			} else {
				showToast(getString(R.string.embellishphoto_not_have_SDcard), false);
			}
		}
	}

	/**
	 * Required by SensorEventListener; accuracy changes are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
	}

	@Override
	public void onClick(View v) {

		// Every button is ignored until template initialisation has produced puzzleView.
		if (puzzleView != null) {
			switch (v.getId()) {
			//返回
				case R.id.topBackBtn:
					Intent intent = new Intent();
					intent.putStringArrayListExtra("selected", selectedPaths);
					// The selection goes back unchanged with RESULT_OK so the caller can
					// restore it.
					setResult(RESULT_OK, intent);
					finish();
					break;
				//确认
				case R.id.topConfrimBtn:
					// Saving goes through a dialog; SaveDialogInitializer wires its choices to
					// this activity.
					final CommonDialog dialog = new CommonDialog(PuzzleActivity.this, R.layout.button_dialog, false);
					dialog.setListener(new SaveDialogInitializer(this, dialog));
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
					break;
				case R.id.Puzzle_Template_templateButton:
				case R.id.Puzzle_Template_frameButton:

					// A RadioButton toggles before its click listener runs, so isChecked already
					// shows the new tab; the matching scroll row is shown and the other hidden.
					if (!frameTab.isChecked()) {
						templateLayout.setVisibility(View.VISIBLE);
						frameLayout.setVisibility(View.INVISIBLE);
					} else {
						templateLayout.setVisibility(View.INVISIBLE);
						frameLayout.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.Puzzle_Free_templateButton:
				case R.id.Puzzle_Free_bgButton:

					if (freeTemplateTab.isChecked()) {
						freeTemplateLayout.setVisibility(View.VISIBLE);
						freeBackgroundLayout.setVisibility(View.INVISIBLE);
					} else {
						freeTemplateLayout.setVisibility(View.INVISIBLE);
						freeBackgroundLayout.setVisibility(View.VISIBLE);
					}
					break;

				case R.id.Puzzle_Bottom_TemplateButton:
					//当前为自由拼图模式 
					if (freeTabGroup.isShown()) {
						// Runs only when free mode is on screen, so tapping the current mode again
						// does nothing; the template-side row of whichever sub-tab was last
						// checked is restored.
						modeTabGroup.setVisibility(View.VISIBLE);
						photoView.setVisibility(View.VISIBLE);
						freeTabGroup.setVisibility(View.INVISIBLE);
						freePuzzleView.setVisibility(View.INVISIBLE);

						templateModeButton.setBackgroundResource(R.drawable.button_puzzle_mode_pressed);
						freeModeButton.setBackgroundResource(R.drawable.selector_button_puzzle_free);

						if (frameTab.isChecked()) {
							frameLayout.setVisibility(View.VISIBLE);
						} else {
							templateLayout.setVisibility(View.VISIBLE);
						}

						if (freeTemplateTab.isChecked()) {
							freeTemplateLayout.setVisibility(View.INVISIBLE);
						} else {
							freeBackgroundLayout.setVisibility(View.INVISIBLE);
						}
					}
					break;
				case R.id.Puzzle_Bottom_FreeButton:

					// Mirror of the template-mode branch: swaps the views and button states, then
					// shows the free row matching the remembered free sub-tab.
					if (modeTabGroup.isShown()) {
						modeTabGroup.setVisibility(View.INVISIBLE);
						photoView.setVisibility(View.INVISIBLE);
						freeTabGroup.setVisibility(View.VISIBLE);
						freePuzzleView.setVisibility(View.VISIBLE);

						templateModeButton.setBackgroundResource(R.drawable.selector_button_puzzle_mode);
						freeModeButton.setBackgroundResource(R.drawable.button_puzzle_free_pressed);

						if (frameTab.isChecked()) {
							frameLayout.setVisibility(View.INVISIBLE);
						} else {
							templateLayout.setVisibility(View.INVISIBLE);
						}

						if (freeTemplateTab.isChecked()) {
							freeTemplateLayout.setVisibility(View.VISIBLE);
						} else {
							freeBackgroundLayout.setVisibility(View.VISIBLE);
						}
					}
					break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Drops references and recycles bitmaps so the large images are not kept alive after the
		// screen closes.
		super.onDestroy();
		templateClickListener = null;
		freeClickListener = null;
		modeFreeClickListener = null;
		modeTemplateClickListener = null;
		// The list is cleared in place as well as dropped.
		selectedPaths.clear();
		selectedPaths = null;
		//释放控件
		photoView = null;
		//释放模板
		puzzleView.release();
		puzzleView = null;
		//释放loadingDialog
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
		waitingDialog = null;
		//释放模板ID
		templateImageIds = null;
		//停止服务
		unbindService(puzzleConnection);
		// Unbinding comes first, then stopService ends the service started in onCreate.
		stopService(serviceIntent);
		serviceIntent = null;
		puzzleConnection = null;
		sensorManager = null;
		accelerometer = null;

		// The cached bitmap lives in the shared App class, so it is recycled and cleared here for
		// every user of that field.
		if (App.cachedBitmap != null) {
			App.cachedBitmap.recycle();
			App.cachedBitmap = null;
		}
		//释放模板按钮
		for (int i = 0; i < templateThumbs.length; i++) {
			templateThumbs[i] = null;
		}
		templateThumbs = null;

		for (int i = 0; i < freeThumbs.length; i++) {
			freeThumbs[i] = null;
		}
		freeThumbs = null;

		for (int i = 0; i < backgroundThumbs.length; i++) {
			backgroundThumbs[i].setImageBitmap(null);
			backgroundThumbs[i] = null;
		}
		backgroundThumbs = null;

		for (int i = 0; i < frameThumbs.length; i++) {
			frameThumbs[i].setImageBitmap(null);
			frameThumbs[i] = null;
		}
		frameThumbs = null;
		// Pending hideRunnable posts are removed before the handler is dropped.
		handler.removeCallbacks(hideRunnable);
		handler = null;
		hideRunnable = null;

		backgroundList.clear();
		backgroundList = null;

		// Each frame loader's parsed bitmap is recycled before the list is cleared.
		for (int i = 0; i < frameBorderList.size(); i++) {
			BorderLoader loader = frameBorderList.get(i);
			BitmapUtil.recycle(loader.parser.bitmap);
		}
		frameBorderList.clear();
		frameBorderList = null;

		// Also releases the current free-mode background loaded during shake cycling.
		BitmapUtil.recycle(backgroundBitmap);

		if (AppConfig.traceEnabled) {
			Log.d("PuzzleActivity-onDestroy", "ID:" + Thread.currentThread().getId() + " Size:" + Debug.getNativeHeapAllocatedSize() / 1048576f + "MB");
		}
	}

	@Override
	// 点击返回键，带回选中的照片并关闭
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back returns the unchanged selection with RESULT_OK, but only after initialisation;
		// before that the key is swallowed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (puzzleView != null) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("selected", selectedPaths);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		// Returns true for every key, so all key events are consumed here, not only Back.
		return true;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Values are acceleration on the device's x, y and z axes.
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		long currentTime = System.currentTimeMillis();
		// With no earlier reading the timer restarts, so the first check waits a further 400 ms.
		if (lastSensorX == 0 && lastSensorY == 0 && lastSensorZ == 0) {
			lastShakeTime = currentTime;
		}
		// The change is measured against the previous event's reading, but a shake is evaluated at
		// most once per 400 ms.
		if (currentTime - lastShakeTime > 400) {
			// Sum of absolute axis changes truncated to int, e.g. moving from (0.5, 9.8, 1) to
			// (12, -2, 3) gives 11.5 + 11.8 + 2 = 25.3, so 25, which passes the threshold of 20.
			int offSet = (int) ((Math.abs(x - lastSensorX) + Math.abs(y - lastSensorY) + Math.abs(z - lastSensorZ)));
			lastShakeTime = currentTime;
			if (offSet > 20) {
				lastSensorX = 0.0f;
				lastSensorY = 0.0f;
				lastSensorZ = 0.0f;

				// A shake advances the row of the tab now visible: free layout, free background,
				// template or frame.
				if (freePuzzleView.isShown()) {
					if (freeTemplateTab.isChecked()) {
						int i = freeTemplateIndex + 1;

						// Wraps to the start, e.g. with three free layouts index 2 becomes 3, then
						// 0.
						if (i >= freeTemplateImageIds.length) {
							i = 0;
						}

						freeThumbs[freeTemplateIndex].setBackgroundResource(0);
						freeThumbs[i].setBackgroundResource(R.drawable.img_edit_pendant_press);

						freePuzzleView.setFreeIndex(i);
						freeTemplateIndex = i;
						UsageReporter.countUsage(getApplicationContext(), ReportType.ReportType_FreePuzzle_Template_UseCnt, freeTemplateIndex, pieceCount, null);
					} else if (!backgroundList.isEmpty()) {
						int i = backgroundIndex + 1;

						if (i >= backgroundList.size()) {
							i = 0;
						}

						backgroundThumbs[backgroundIndex].setBackgroundResource(0);
						backgroundThumbs[i].setBackgroundResource(R.drawable.img_edit_pendant_press);

						// The old bitmap is recycled only after the view holds the new one, so the
						// view never draws a recycled bitmap.
						Bitmap lastBackgroundBitmap = backgroundBitmap;
						backgroundBitmap = ImageLoader.getInstance().loadBitmap(backgroundList.get(i).resourceUrl, PathConfig.imageDir, null, false, App.displayWidth, App.displayHeight);
						freePuzzleView.setBackgroundBitmap(backgroundBitmap);
						BitmapUtil.recycle(lastBackgroundBitmap);
						backgroundIndex = i;
						UsageReporter.countUsage(getApplicationContext(), ReportType.ReportType_FreePuzzle_Background_UseCnt,
								backgroundList.get(backgroundIndex).sourceId, pieceCount, null);
					}
				} else {
					// Template mode: the templates tab cycles layouts through puzzleView.setIndex,
					// otherwise frames cycle through setFrame.
					if (templateTab.isChecked()) {
						int i = templateIndex + 1;

						if (i >= templateImageIds.length) {
							i = 0;
						}

						templateThumbs[templateIndex].setBackgroundResource(0);
						templateThumbs[i].setBackgroundResource(R.drawable.img_edit_pendant_press);

						puzzleView.setIndex(i);
						templateIndex = i;
						UsageReporter.countUsage(getApplicationContext(), ReportType.ReportType_TemplatePuzzle_Template_UseCnt, templateIndex, pieceCount, null);
					} else {
						int i = frameIndex + 1;

						// Wraps at the number of loaded frame borders, which also sizes the
						// highlight change on frameThumbs.
						if (i >= frameBorderList.size()) {
							i = 0;
						}

						frameThumbs[frameIndex].setBackgroundResource(0);
						frameThumbs[i].setBackgroundResource(R.drawable.img_edit_pendant_press);

						frameIndex = i;
						puzzleView.setFrame(frameIndex);
						UsageReporter.countUsage(getApplicationContext(), ReportType.ReportType_TemplatePuzzle_Frame_UseCnt, frameBorderList.get(frameIndex).request.sourceId,
								pieceCount, null);
					}
				}
			}
		}
		// Stored on every event, shake or not, so the next comparison is always against the latest
		// reading.
		lastSensorX = x;
		lastSensorY = y;
		lastSensorZ = z;

	}

	/**
	 * Field initialisers run when the object is built, so this connection exists before onCreate
	 * binds with it.
	 */
	private ServiceConnection puzzleConnection = new PuzzleServiceConnection(this);

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Initialisation starts only while puzzleView is null, so later focus gains skip it;
			// the dialog is shown before the worker thread starts.
			if (puzzleView == null) {
				waitingDialog = new WaitingDialog(this);
				waitingDialog.show();
				// PuzzleKeyListener decides how keys pressed during the waiting dialog are
				// handled.
				waitingDialog.setOnKeyListener(new PuzzleKeyListener(this));
				//初始化模板
				Thread thread = new Thread(new PuzzleInitRunnable(this));
				thread.start();
			}
			// The accelerometer is listened to only while the window has focus and is unregistered
			// on losing it, so shakes act only on the visible screen.
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		} else {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false when free mode is hidden, leaving the touch for normal handling.
		boolean result = false;
		if (freePuzzleView.isShown()) {
			result = freePuzzleView.onTouchEvent(event);
		}
		return result;
	}
}
