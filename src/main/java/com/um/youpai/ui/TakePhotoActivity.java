/*
 * Runs a full-screen camera capture screen. The flow runs in this order: onCreate builds the
 * views, onResume opens and configures the camera through prepareCamera, and surfaceChanged or
 * onResume starts a buffered preview whose frames go to an engine session for filtering.
 * drawPreviewFrame paints the processed bitmaps onto the preview surface. Shared state drives
 * every user action: captureState (1 idle, 2 capturing), focusState (0 to 4) and zoomState (0 to
 * 2) are checked by the shutter, focus, zoom and parameter-update paths before they touch the
 * camera. onPause releases the camera and engine session, and prepareCamera recreates both on the
 * next resume.
 */
package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.um.photoengine.ConvertBuffer;
import com.um.photoengine.EngineManager;
import com.um.photoengine.EngineSession;
import com.um.photoengine.PhotoResultListener;
import com.um.photoengine.PreviewBufferListener;
import com.um.widget.CommonDialog;
import com.um.widget.FlashButton;
import com.um.widget.FlashButtonListener;
import com.um.widget.FlashSeekBar;
import com.um.widget.FocusIndicator;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.common.CameraSettings;
import com.um.youpai.common.IconListPreference;
import com.um.youpai.common.PreferenceElementGroup;
import com.um.youpai.common.PreferenceStore;
import com.um.youpai.dao.PhotoDao;
import com.um.youpai.dao.PhotoType;
import com.um.youpai.mgr.CameraOrientationManager;
import com.um.youpai.mgr.DeviceFilter;
import com.um.youpai.mgr.DeviceHash;
import com.um.youpai.mgr.FilterController;
import com.um.youpai.mgr.SupportChecker;
import com.um.youpai.mgr.PreviewFrameLayout;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.DateUtils;
import com.um.youpai.util.ImageViewUtils;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.StorageUtil;
import com.um.youpai.util.UsageReporter;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

public class TakePhotoActivity extends BaseActivity
		implements
		SharedPreferences.OnSharedPreferenceChangeListener, Camera.ErrorCallback,
		Camera.OnZoomChangeListener, SurfaceHolder.Callback,
		View.OnClickListener, View.OnTouchListener, FlashButtonListener {
	
	/**
	 * Hosts the preview overlays (crop circles, auto-photo countdown, highlight touch); it
	 * receives the picture aspect ratio and preview size from applyCameraSettings.
	 */
	PreviewFrameLayout previewFrame;

	RelativeLayout rootLayout;


	/**
	 * Recreated by prepareCamera for each opened camera; supplies preview and JPEG rotation and
	 * must exist before pausePreview or startCameraPreview run.
	 */
	protected CameraOrientationManager cameraController;
	
	EngineManager photoEngineManager;

	/**
	 * Static, so it outlives the instance; readIntentAction resets it to false and sets it true
	 * for MediaStore.ACTION_IMAGE_CAPTURE, and onDestroy uses it to decide whether to leave
	 * App.sharedList or exit the process.
	 */
	public static boolean isCaptureIntent = false;

	private ContentProviderClient mediaProviderClient;

	private final int cameraState = 0;

	/**
	 * Checked after the worker thread started in onCreate is joined, and again in onResume; when
	 * true, onResume skips prepareCamera entirely.
	 */
	boolean cameraFailed = false;

	/**
	 * Set first in onPause and cleared in onResume; takePicture, the button callbacks,
	 * prepareCamera and surfaceChanged all return early while it is true.
	 */
	boolean paused = false;

	/**
	 * Tracks whether this class believes the buffered preview is live; takePicture sets it false
	 * even though frames keep arriving through the capture callback, which also makes canAutoFocus
	 * fail during a capture.
	 */
	boolean previewRunning = false;

	/**
	 * Set once by initOnce; before that, onResume and surfaceChanged post handler message 2
	 * instead of calling initializeCameraFeatures.
	 */
	private boolean activityReady;
	private boolean smoothZoomSupported = false;

	/**
	 * Static destination taken from EXTRA_OUTPUT; when null, setCaptureResult returns the bitmap
	 * inline in the result intent instead.
	 */
	public static Uri outputUri = null;
	
	/**
	 * Bit mask of parameter groups (2 zoom, 4 stored preferences) waiting for the camera to become
	 * idle; requestParamUpdate ORs into it and clears it once applied or when no camera exists.
	 */
	private int pendingUpdateFlags;

	boolean pendingFlag = false;


	private boolean receiverRegistered = false;

	/**
	 * Cleared when a capture starts and read by saveJpegPhoto as the image bytes to write.
	 */
	byte[] frameData = null;
	
	FlashSeekBar zoomSeekBar = null;
	
	Camera camera = null;
	
	/**
	 * Reloaded from the camera at the start of applyParameters and after each immediate
	 * setParameters in applyCameraSettings, so edits are always made on the device's current
	 * values.
	 */
	Camera.Parameters cameraParams = null;

	/**
	 * Captured right after the camera opens and passed to CameraSettings when the preference group
	 * is first inflated.
	 */
	private Camera.Parameters defaultParams = null;

	/**
	 * The preview surface receives the filtered bitmaps drawn by drawPreviewFrame; the camera
	 * itself is bound to the overlay surface below.
	 */
	private SurfaceHolder previewHolder = null;
	private SurfaceView previewView = null;
	
	private SurfaceView overlaySurfaceView = null;
	private SurfaceHolder overlayHolder = null;

	ShutterLagRecorder focusListener = new ShutterLagRecorder(this);

	private AutoFocusResultCallback autoFocusCallback = new AutoFocusResultCallback(this);

	protected Handler uiHandler = null;

	/**
	 * Defaults until applyCameraSettings replaces them with the chosen preview size.
	 */
	int previewWidth = 640;
	int previewHeight = 480;
	/**
	 * Filled by surfaceChanged and used by drawPreviewFrame to scale frames and by prepareCamera
	 * to inform a new engine session.
	 */
	private int surfaceWidth = 0;
	private int surfaceHeight = 0;
	
	/**
	 * Index into filterIcons, or 100 for blur mode; persisted under "lastposition" in the "youpai"
	 * preferences and restored in prepareCamera.
	 */
	int filterPosition = 0;
	/**
	 * Reused for every frame in drawPreviewFrame; reset before each use so earlier transforms do
	 * not accumulate.
	 */
	private Matrix transformMatrix = new Matrix();
	/**
	 * Byte size of one NV21 preview frame, computed in applyCameraSettings; startCameraPreview
	 * allocates its callback buffers with this size, so it must be set first.
	 */
	private int previewBufferSize = 0;
	/**
	 * True between surfaceChanged and surfaceDestroyed; drawPreviewFrame draws nothing while it is
	 * false.
	 */
	private boolean surfaceValid = false;

	protected int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

	
	long captureStartTime = 0L;

	long lastEventTime = 0L;

	long captureElapsed = 0L;

	long idleStartTime = 0L;

	long resumeTime = 0L;

	public long autoFocusStart = 0L;
	public long lastZoomTime = 0L;
	public long lastFocusTime = 0L;
	public long lastShotTime = 0L;
	/**
	 * 0 means no smooth zoom is running, 1 means one is running toward targetZoom, 2 means a stop
	 * was requested so the zoom can be redirected to a new target.
	 */
	int zoomState;

	/**
	 * 1 is idle and 2 is capturing; prepareCamera resets it to 1 and takePicture sets 2.
	 */
	private int captureState = 1;

	/**
	 * 0 none, 1 focusing, 2 shutter pressed while focusing, 3 focus succeeded, 4 focus failed;
	 * updateFocusUi maps these to the indicator.
	 */
	int focusState;

	private final int defaultMode = 0;






	/**
	 * Ringer mode read in initHandler, before takePicture may switch the device to silent.
	 */
	int ringerMode = AudioManager.RINGER_MODE_NORMAL;
	Bitmap lastBitmap = null;

	FilterController filterManager = null;

	/**
	 * One view per selectable filter; each view's id is the filter's resource id (used by
	 * selectFilterById) and its tag is its index (read back in onClick).
	 */
	ImageView[] filterIcons;

	private LinearLayout filterLayout = null;
	ImageView autoIcon=null;
	/**
	 * Set only for the "pushphoto_action" intent; readIntentAction never resets it to false.
	 */
	boolean pushPhotoMode = false;

	/**
	 * Reset by openCamera so the zoom bit of applyParameters decides the seek bar's visibility
	 * once per opened camera, not on every update.
	 */
	private boolean zoomApplied = false;
	private final int defaultPreviewMode = 2;

	int photoCounter = 0;

	PhotoResultListener engineListener = new PhotoResultForwarder(this);

	PreviewBufferListener engineCallback = new PreviewBufferReturner(this);

	EngineSession photoEngine;


	/**
	 * Becomes an empty string when the push intent has extras but no target key, and stays null
	 * when the intent has no extras.
	 */
	String pushImageKey = null;

	
	private Button flashButton;

	private Button fuzzyButton;

	private Button typeButton;

	private FlashButton shutterButton;


	private PreferenceElementGroup preferenceGroup;

	private PreferenceStore cameraPrefs;

	/**
	 * Chosen with the type button; true shoots at once on shutter, false runs the three-second
	 * countdown.
	 */
	boolean smartMode = true;

	private CommonDialog storageDialog;

	FocusIndicator mediaHelper;

	/**
	 * Result of StorageUtil.getAvailableSpace: -1 no storage, -2 access failure, and below 1 not
	 * enough space; autofocus requires a value above 0.
	 */
	private int storageSpace;

	private GestureDetector gestureDetector;

	private ContentResolver contentResolver;

	private String sceneMode;

	private String focusMode;

	private int zoomLevel;

	/**
	 * Destination of a smooth zoom; onZoomChange restarts the zoom toward it when a stop lands
	 * elsewhere.
	 */
	private int targetZoom;


	ToneGenerator toneGenerator;



	/**
	 * Registered by registerMediaReceiver and unregistered in onPause, with receiverRegistered
	 * recording which state applies.
	 */
	private final BroadcastReceiver mediaReceiver = new MediaMountReceiver(this);

	/**
	 * Detaches the zoom listener and preview callback, stops the preview, and releases the
	 * hardware. It also ends the engine session and drops the manager, which makes prepareCamera
	 * start a fresh session because it checks photoEngine == null.
	 */
	private void releaseCamera() {
		if (camera != null) {
			camera.setZoomChangeListener(null);
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
			previewRunning = false;
		}
		if (photoEngine != null) {
			photoEngineManager.endSession(photoEngine);
			photoEngine = null;
			photoEngineManager = null;
		}
	}
	
	/**
	 * Stops the hardware preview only when it is running, but always disables orientation tracking
	 * and resets focus state so the indicator is cleared.
	 */
	private void pausePreview() {
		if (camera != null && previewRunning) {
			camera.setPreviewCallbackWithBuffer(null);
			camera.setPreviewCallback(null);
			camera.stopPreview();
		}
		previewRunning = false;
		cameraController.disable();
		clearFocusState();
	}

	final void clearFocusState() {
		focusState = 0;
		updateFocusUi();
	}

	/**
	 * States 1 and 2 show focusing and lock the zoom seek bar; 3 and 4 show the result without
	 * re-enabling it; any other state re-enables the bar and clears the indicator.
	 */
	final void updateFocusUi() {
		if (mediaHelper != null) {
			if (focusState == 1 || focusState == 2) {
				zoomSeekBar.setEnabled(false);
				mediaHelper.showFocusing();
			} else if (focusState == 3) {
				mediaHelper.showSuccess();
			} else if (focusState == 4) {
				mediaHelper.showFail();
			} else {
				zoomSeekBar.setEnabled(true);
				mediaHelper.clear(false);
			}
		}
	}

	/**
	 * Returns false and leaves camera possibly null when opening or reading parameters throws.
	 * Camera.open(int) exists only from API 9, so older systems open the default camera.
	 */
	private boolean openCamera() {
		boolean ok = false;
		try {
			if (camera != null)
				releaseCamera();

			if (App.sdkVersion <= 8) {
				camera = Camera.open();
			} else {
				camera = Camera.open(
						cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK ?
								Camera.CameraInfo.CAMERA_FACING_BACK :
									Camera.CameraInfo.CAMERA_FACING_FRONT);
			}
			defaultParams = camera.getParameters();
			zoomApplied = false;
			ok = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return ok;
	}


	/**
	 * Shoots immediately when the focus mode never focuses (infinity, fixed or EDOF) or when focus
	 * has finished (3 or 4). A press during focusing (1) is recorded as state 2; presses in state
	 * 0 or 2 do nothing. focusMode must already be set by applyCameraSettings.
	 */
	private void onShutterPressed() {
		if(focusMode.equals(Camera.Parameters.FOCUS_MODE_INFINITY)
			||
		   focusMode.equals(Camera.Parameters.FOCUS_MODE_FIXED)
		    ||
		   focusMode.equals(Camera.Parameters.FOCUS_MODE_EDOF)
		    || focusState == 3
		    || focusState == 4) {
			if (!smartMode) {
				// Enables the auto-photo overlay so takePictureWithCountdown takes its countdown
				// branch.
				previewFrame.setAutoTakePhoto(true);
				takePictureWithCountdown();
				UsageReporter.countUsageByResource(getApplicationContext(), ReportType.ReportType_PhotoGraph_UseCnt, R.string.Photograph_auto_photo, null);
			} else {
				takePicture();
				UsageReporter.countUsageByResource(getApplicationContext(), ReportType.ReportType_PhotoGraph_UseCnt, R.string.Photograph_intellient, null);
			}

		} else if(focusState == 1) {
			focusState = 2;
		}
	}


	/**
	 * Leaves the hardware alone during a capture. Outside a capture it cancels autofocus for
	 * states 1, 3 and 4 and clears every state except 2, so a pending shutter press survives.
	 */
	private void cancelFocus() {
		if (captureState != 2) {
			if (focusState == 1 || focusState == 3
					|| focusState == 4) {
				Log.v("CameraMain", "Cancel autofocus.");
				camera.cancelAutoFocus();
			}
		}
		if (focusState != 2) {
			clearFocusState();
		}
	}

	/**
	 * Only starts when canAutoFocus holds; state 1 is set before the autoFocus call so the UI
	 * shows focusing right away.
	 */
	private void startAutoFocus() {
		if (!canAutoFocus())
			return;

		Log.v("CameraMain", "Start autofocus.");
		focusState = 1;
		updateFocusUi();
		camera.autoFocus(autoFocusCallback);
	}

	private boolean canAutoFocus() {
		return isIdle() && previewRunning && storageSpace > 0;
	}

	/**
	 * Opens and configures the camera, then starts the preview if it is not already running and
	 * reapplies the current filter or blur mode. Returns false after showing a message when
	 * opening or starting fails.
	 */
	private boolean connectCamera() {
		boolean openSuc = false;
		boolean failed = false;

		if (!prepareCamera()) {
			failed = true;
			StorageUtil.showMessage(this, getResources().getString(R.string.takephoto_cannot_connect_camera), true, false);
		} else {
			if (!previewRunning) {
				try {
					startCameraPreview();				
				} catch (Throwable ex) {
					releaseCamera();
					failed = true;
					StorageUtil.showMessage(this, getResources().getString(R.string.takephoto_cannot_connect_camera), true, false);
				}
				if (failed) {
					return false;
				}
				previewRunning = true;
			}
			
			// filter position 100 stands for the blur mode instead of a filter
			if (filterPosition == 100) {
				filterManager.applyFilter(filterPosition);
			} else {
				filterManager.selectFilterById(filterIcons[filterPosition].getId());
			}
			openSuc = true;
		}
		return openSuc;
	}
	

	/**
	 * Removing message 4 cancels the pending screen-timeout so the flag is not re-handled later.
	 */
	private void allowScreenOff() {
		uiHandler.removeMessages(4);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Restarts the two-minute timer (120000 ms) as message 4; onUserInteraction calls this, so
	 * each touch or key postpones the timeout.
	 */
	private void keepScreenOn() {
		uiHandler.removeMessages(4);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		uiHandler.sendEmptyMessageDelayed(4, 120000L);
	}


	/**
	 * Ignored while paused or already capturing. Records the start time, marks capturing, silences
	 * the ringer if the "soundSwitch" preference is off, refreshes orientation, and installs the
	 * capture preview callback.
	 */
	final void takePicture() {
		if (paused || captureState == 2)
			return;

		captureStartTime = System.currentTimeMillis();
		captureElapsed = 0L;
		captureState = 2;
		if (AppConfig.traceEnabled) {
			Log.i("mCaptureStartTime" ,"" + captureStartTime);
		}
		frameData = null;
		previewFrame.setHideDrawRect(true);
		UsageReporter.countUsageByResource(getApplicationContext(), ReportType.ReportType_PhotoGraph_UseCnt, R.string.Photograph_takephoto, null);
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		SharedPreferences sPreferences = getSharedPreferences("youpai", MODE_PRIVATE);
		boolean sound = sPreferences.getBoolean("soundSwitch", true);		
		if (!sound) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}
		
		cameraController.updateOrientation();
		photoCounter = 0;
		// Replaces the buffered preview callback. From here preview frames go to
		// TakePhotoPreviewCallback, and previewRunning reports false.
		camera.setPreviewCallback(new TakePhotoPreviewCallback(this));
		previewRunning = false;
	}

	/**
	 * With auto-photo on, shows the first countdown image, then posts tasks at 1 s, 2 s and 3 s;
	 * otherwise it shoots at once.
	 */
	final void takePictureWithCountdown() {
		if (previewFrame.isAutoTakePhoto()) {
			autoIcon.setVisibility(View.VISIBLE);
			autoIcon.setImageResource(R.drawable.img_photograph_3);
			uiHandler.postDelayed(new TakePhotoIconOneTask(this), 1000);
			uiHandler.postDelayed(new TakePhotoIconTwoTask(this), 2000);
			uiHandler.postDelayed(new HideViewAndResetTask(this), 3000);
		} else {
			takePicture();			
		}
	}
	

	/**
	 * First pass keeps sizes within 0.05 of targetRatio and picks the one whose height is closest
	 * to the short display side. For example, with target 4:3, a 720-pixel short side and sizes
	 * 640x480, 960x720 and 1280x720, 1280x720 is skipped (ratio 1.78) and 960x720 wins with
	 * distance 0. If no size matches the ratio, a second pass ignores ratio. A null list returns
	 * null.
	 */
	private Size findPreviewSize(List sizes, double targetRatio) {
		double minDiff = Double.MAX_VALUE;
		double RATIO_TOLERANCE = 0.05;

		Size optimalSize = null;
		if (sizes == null)
			return optimalSize;

		Display display = getWindowManager().getDefaultDisplay();
		// The smaller display dimension is used because the comparison is against preview heights,
		// which are the shorter side.
		int dispHeight = Math.min(display.getHeight(), display.getWidth());
		if (dispHeight <= 0) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			dispHeight = wm.getDefaultDisplay().getHeight();
		}
		Iterator<Size> it = sizes.iterator();
		minDiff = Double.MAX_VALUE;
		while (it.hasNext()) {
			Size size = it.next();
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > RATIO_TOLERANCE)
				continue;
			if (Math.abs(size.height - dispHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - dispHeight);
			}
		}
		if (optimalSize != null)
			return optimalSize;

		minDiff = Double.MAX_VALUE;
		Log.v("CameraMain", "No preview size match the aspect ratio");
		it = sizes.iterator();
		while (it.hasNext()) {
			Size size = it.next();
			if (Math.abs(size.height - dispHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - dispHeight);
			}
		}
		return optimalSize;
	}
	



	/**
	 * The returned name must carry the yyyyMMdd digits at characters 4 to 11 and the HHmmss digits
	 * at 13 to 18, because saveJpegPhoto parses those ranges.
	 */
	private String formatFileName(long dateTaken) {
		Date date = new Date(dateTaken);
		SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.image_file_name_format));
		return dateFormat.format(date);
	}

	/**
	 * Fixed-focus modes make this a no-op; otherwise true starts autofocus and false cancels it.
	 */
	void setAutoFocusActive(boolean active) {
		if(focusMode.equals(Camera.Parameters.FOCUS_MODE_INFINITY)
				||
				focusMode.equals(Camera.Parameters.FOCUS_MODE_FIXED)
				||
				focusMode.equals(Camera.Parameters.FOCUS_MODE_EDOF)) {
		} else if (active) {
			startAutoFocus();
		} else {
			cancelFocus();
		}
	}

	

	/**
	 * A null list, as Camera.Parameters returns for unsupported features, counts as not containing
	 * the value.
	 */
	private static boolean containsValue(String value, List l) {
		return (l != null && l.indexOf(value) >= 0);
	}

	/**
	 * Returns the index in the two-entry table whose DeviceHash matches what, or -1 when neither
	 * matches.
	 */
	public static int findModeIndex(int what) {
		int[] modeId = { 10, 12 };
		for (int i = 0; i < modeId.length; i++) {
			if (what == DeviceHash.getHash(modeId[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Shows or updates a single dialog for an unusable storage state, and cancels and drops it
	 * once space is available again. Back in the dialog is handled by BackKeyFinishListener.
	 */
	private void showStorageStatus(int storageSpace) {
		String message = null;
		if (storageSpace == -1) {
			String externalStorageState = Environment.getExternalStorageState();
			if (Environment.MEDIA_CHECKING.equals(externalStorageState)) {
				message = getString(R.string.takephoto_preparing_sd);
			} else {
				message = getString(R.string.takephoto_no_storage);
			}
		} else if (storageSpace == -2) {
			message = getString(R.string.takephoto_access_sd_fail);
		} else if (storageSpace < 1) {
			message = getString(R.string.takephoto_not_enough_space);
		}
		if (message != null) {
			if (storageDialog == null) {
				storageDialog = new CommonDialog(this, true);
				storageDialog.setButtonFlags(0);
				storageDialog.setMessage(message);
				storageDialog.setOnKeyListener(new BackKeyFinishListener(this));
			} else {
				storageDialog.setMessage(message);
			}
			storageDialog.show();
		} else {
			if (storageDialog != null) {
				storageDialog.cancel();
				storageDialog = null;
			}
		}
	}

	/**
	 * Smooth path example: zooming 0 toward 5 (state 1) and the user asks for 8, so targetZoom
	 * becomes 8, the state becomes 2 and the zoom is stopped. onZoomChange then restarts toward 8.
	 * Requests while idle start a new smooth zoom only when the index differs from zoomLevel.
	 * Without smooth zoom, the level is stored and pushed through requestParamUpdate.
	 */
	final void setZoom(int index) {
		if (smoothZoomSupported) {
			if (targetZoom != index && zoomState != 0) {
				targetZoom = index;
				if (zoomState == 1) {
					zoomState = 2;
					camera.stopSmoothZoom();
				}
			} else if (zoomState == 0 && zoomLevel != index) {
				targetZoom = index;
				camera.startSmoothZoom(index);
				zoomState = 1;
			}
		} else {
			zoomLevel = index;
			try {
				requestParamUpdate(2);
			} catch (Throwable ex) {
				Log.w("Exception caught while update param zoom", ex);
			}
		}
	}

	/**
	 * flags is a bit mask: 2 applies zoomLevel and 4 reapplies stored preferences; prepareCamera
	 * passes -1 so every bit is set. A failing setParameters is logged and the camera keeps its
	 * previous values.
	 */
	private void applyParameters(int flags) {
		cameraParams = camera.getParameters();
		// bit 2: zoom
		if ((flags & 2) != 0) {
			// Devices matched by DeviceFilter for the current facing get no zoom and a hidden seek
			// bar.
			if (cameraParams.isZoomSupported()
					&& !DeviceFilter.matchesDevice(cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK)) {				
				cameraParams.setZoom(zoomLevel);
				if (!zoomApplied) {
					zoomSeekBar.setVisibility(View.VISIBLE);
				}
			} else {
				if (!zoomApplied)
					zoomSeekBar.setVisibility(View.GONE);
			}
			zoomApplied = true;
		}

		// bit 4: stored preferences
		if ((flags & 4) != 0)
			applyCameraSettings();

		try {
			camera.setParameters(cameraParams);
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("memorycamera", "camera setParameters in Thread fail");
		}
	}

	/**
	 * mkdir creates only the last path element, so this fails if the parent of App.photoDir is
	 * missing.
	 */
	public static void ensureAppDirectory() {
		File file = new File(App.photoDir);
		if (!file.exists()) {
			if (!file.mkdir()) {
				Log.e("CameraMain", "create NNNAAAAA file: " + file.getPath()
						+ " failed");
			}
		}
	}


	/**
	 * Builds one clickable icon per selectable filter inside its own padded row; the last row gets
	 * 5 pixels of right padding as well as the left padding.
	 */
	private void initFilterButtons() {
		int filterNum = filterManager.getSelectableCount();
		int currentFilter =  filterManager.getCurrentFilter();
		filterLayout = (LinearLayout) findViewById(R.id.Filter_BottomControl_layout);
		filterIcons = new ImageView[filterNum];
		for (int i = 0; i < filterNum; i++) {
			filterIcons[i] = new ImageView(this);
			LinearLayout line = new LinearLayout(getApplicationContext());
			line.setPadding(5, 0, i == filterNum-1 ? 5 : 0, 0);
			line.setGravity(Gravity.CENTER);
			line.addView(filterIcons[i]);
			filterIcons[i].setTag(Integer.valueOf(i));
			filterIcons[i].setAdjustViewBounds(true);

			filterIcons[i].setScaleType(ScaleType.CENTER);
			filterIcons[i].setBackgroundResource(filterManager.getFilterResId(i));
			filterIcons[i].setId(filterManager.getFilterResId(i));
			filterIcons[i].setClickable(true);
			filterIcons[i]
					.setOnClickListener(this);
			// Without an account, and with tracing off, every filter from getCurrentFilter onward
			// shows a lock icon; onClick refuses the same range.
			if (!AppConfig.traceEnabled && App.getInstance().getAccount() == null) {
				if (i >= currentFilter) {
					filterIcons[i].setImageResource(R.drawable.filter_lock);
				}
			}
			
			filterLayout.addView(line);
		}
	}

	/**
	 * Binds the controls and surfaces. The preview surface uses RGBA_8888 because bitmaps are
	 * drawn onto it, and the overlay uses push buffers because the camera is bound to it. The
	 * switch button is hidden before API 9 or with a single camera, and the album button appears
	 * only with the "show_album" extra.
	 */
	private void initViews() {
		zoomSeekBar = (FlashSeekBar) findViewById(R.id.Takephoto_zoom_seekbar);
		zoomSeekBar.setOrientation(true);
		zoomSeekBar.setBackground(getResources().getDrawable(R.drawable.button_photograph_focusingbar_1));
	
		previewView = (SurfaceView) findViewById(R.id.Takephoto_preview);
		previewHolder = previewView.getHolder();
		previewHolder.addCallback(this);
		previewHolder.setFormat(PixelFormat.RGBA_8888);

		overlaySurfaceView = (SurfaceView) findViewById(R.id.Takephoto_surfaceview);
		overlayHolder = overlaySurfaceView.getHolder();
		overlayHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		cameraPrefs = new PreferenceStore(this);
		cameraPrefs.loadCameraPreferences(this, cameraFacing);

		flashButton = (Button) findViewById(R.id.Takephoto_btn_flash_led);
		flashButton.setOnClickListener(this);
		flashButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_photograph_flashlamp_no));
		
		fuzzyButton = (Button) findViewById(R.id.Takephoto_btn_fuzzle);
		fuzzyButton.setOnClickListener(this);

		typeButton = (Button) findViewById(R.id.Takephoto_btn_type);
		typeButton.setOnClickListener(this);
		autoIcon=(ImageView)findViewById(R.id.TakePhoto_auto_img);
		StateListDrawable shutterBtnImg = ImageViewUtils
				.createStateListDrawable(getApplicationContext(),
						R.drawable.button_photograph_takephoto_un,
						R.drawable.button_photograph_takephoto_pressed,
						R.drawable.button_photograph_takephoto_pressed,
						R.drawable.button_photograph_takephoto_un);

		shutterButton = (FlashButton) findViewById(R.id.Takephoto_shutter_button);
		shutterButton.setTag(Integer.valueOf(0));
		shutterButton.setOnFlashButtonListener(this);
		shutterButton.setDrawable(shutterBtnImg);

		previewFrame = (PreviewFrameLayout) findViewById(R.id.Takephoto_frame_layout);
		filterManager.setPreviewLayout(previewFrame);
		previewFrame.setClickable(true);

		previewFrame.setOnTouchListener(this);
		previewFrame.setOnHighlightViewTouchEvent(new TakePhotoTouchListener(this));

		rootLayout = (RelativeLayout) findViewById(R.id.Takephoto_layout);
		rootLayout.setVisibility(View.VISIBLE);

		Button switchCameraButton = (Button) findViewById(R.id.Takephoto_btn_switch_camera);
		switchCameraButton.setOnClickListener(this);
		if (App.sdkVersion <= 8) {
			switchCameraButton.setVisibility(View.GONE);
		} else {
			if (Camera.getNumberOfCameras() == 1) {
				switchCameraButton.setVisibility(View.GONE);
			}
		}

		Button closeButton = (Button) findViewById(R.id.Takephoto_btn_close_camera);
		closeButton.setOnClickListener(this);
		
		Intent intent = getIntent();
		boolean showAlbum = intent.getBooleanExtra("show_album", false);
		if (showAlbum) {
			Button albumButton = (Button)findViewById(R.id.Takephoto_btn_album);
			albumButton.setVisibility(View.VISIBLE);
			albumButton.setOnClickListener(this);
		}
	}

	/**
	 * Stores the current ringer mode and creates the handler that processes the numbered messages
	 * used elsewhere in this class.
	 */
	private void initHandler() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		ringerMode = audioManager.getRingerMode();

		uiHandler = new TakePhotoHandler(this);
	}

	/**
	 * Sets capture-intent or push-photo mode from the intent action, reading the output URI and
	 * push key from the extras when they exist. Returns isCaptureIntent.
	 */
	private boolean readIntentAction() {
		
		Intent intent = getIntent();
		String action = intent.getAction();
		isCaptureIntent = false;
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
			isCaptureIntent = true;
			Bundle myExtras = getIntent().getExtras();
			
			if (myExtras != null) {
				outputUri = (Uri) myExtras.getParcelable(MediaStore.EXTRA_OUTPUT);
			}
		} else if ("pushphoto_action".equals(action)) {

			pushPhotoMode = true;
			Bundle myExtras = getIntent().getExtras();
			if (myExtras != null) {
				outputUri = (Uri) myExtras
						.getParcelable(MediaStore.EXTRA_OUTPUT);
				pushImageKey = myExtras
						.getString(PushImageEditActivity.targetActivityExtra);
				if (pushImageKey == null) {
					pushImageKey = "";
				}
			}
		}
		
		return isCaptureIntent;
	}

	/**
	 * Writes frameData as a JPEG named from the current time, rotated by the preview rotation for
	 * the active facing. Only on success does it insert the photo record and post the save toast.
	 */
	final void saveJpegPhoto() {
		PhotoDao dao = PhotoDao.getInstance();
		long dateTaken = System.currentTimeMillis();
		String fileName = formatFileName(dateTaken);
		String displayName = String.format("%s.jpg", fileName);

		int[] orientation = new int[1];
		orientation[0] = cameraController.getPreviewRotation(cameraFacing);

		if (BitmapUtil.saveImage(contentResolver,
				fileName, dateTaken, null,
				App.photoDir, displayName, null,
				frameData, orientation,
				Bitmap.CompressFormat.JPEG) != null) {
			
			DateUtils duUtil = new DateUtils();
			
			// date / 10000 gives the year, date % 10000 / 100 the month and date % 100 the day;
			// time keeps HHmmss as one integer.
			int date = Integer.parseInt(fileName.substring(4, 12));
			int time = Integer.parseInt(fileName.substring(13, 19));

			String month = DateUtils.formatDate(duUtil, date / 10000, date % 10000 / 100, date % 100);
			String weibocontent=null;

			dao.insertPhoto(App.photoDir, displayName, date,
					time, weibocontent, month, PhotoType.TypeLocation);

			uiHandler.post(new AutoSaveToastTask(this));
		}
	}

	/**
	 * Idle means no capture in progress (1) and no focus activity (0); parameter updates and
	 * autofocus wait for this.
	 */
	final boolean isIdle() {
		return captureState == 1 && focusState == 0;
		
	}

	/**
	 * Called on each resume or surface change once activityReady is set, redoing the per-session
	 * pieces that initOnce did the first time.
	 */
	private void initializeCameraFeatures() {

		cameraController.enable();

		registerMediaReceiver();

		createToneGenerator();

		setupZoom();

		acquireMediaProvider();
		updateStorageStatus();
	}

	/**
	 * Listens for mount, unmount, scanner-finished and checking broadcasts on file URIs so storage
	 * status can be refreshed.
	 */
	private void registerMediaReceiver() {
		IntentFilter mediaFilter = new IntentFilter(
				Intent.ACTION_MEDIA_MOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
		mediaFilter.addDataScheme("file");
		registerReceiver(mediaReceiver, mediaFilter);
		receiverRegistered = true;
	}

	private int loadStorageSpace() {
		storageSpace = StorageUtil.getAvailableSpace();
		return storageSpace;
	}

	/**
	 * The idle handler runs when the main looper's queue has no pending messages.
	 */
	private void scheduleIdleWork() {    
		MessageQueue.IdleHandler mIdleHandler = new IdleTaskHandler(this);    

		Looper.myQueue().addIdleHandler(mIdleHandler);    
	} 
	
	/**
	 * The gesture detector is created once and kept across cameras. Zoom setup depends on
	 * cameraParams from the current camera. For example, a camera with getMaxZoom of 30 gets a
	 * seek bar maximum of 29, and a maximum of 0 is clamped to 0.
	 */
	private void setupZoom() {
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(
					getApplicationContext(),
					new TapFocusGestureListener(this));
		}
		if (cameraParams != null && cameraParams.isZoomSupported()) {
			smoothZoomSupported = cameraParams.isSmoothZoomSupported();
			if (!DeviceFilter.matchesDevice(cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK)) {
				camera.setZoomChangeListener(this); 
			}

			zoomSeekBar.setMax(Math.max(0, cameraParams.getMaxZoom() - 1));
		}
	}
	
	/**
	 * Any earlier generator is released first; a construction failure leaves toneGenerator null
	 * rather than aborting setup.
	 */
	private void createToneGenerator() {
		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}
		try {
			toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME); 
		} catch (Throwable ex) {
			Log.w("CameraMain", "Exception caught while creating tone generator: ", ex);
			toneGenerator = null;
		}
	}

	/**
	 * Mode value 1 is automatic brightness, and only then is the window forced to 70 percent; a
	 * missing setting reads as manual and leaves brightness alone.
	 */
	private void adjustScreenBrightness() {
		Window window = getWindow();
		if (android.provider.Settings.System.getInt(getContentResolver(),
				android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
				android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == 1) {
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.screenBrightness = 0.7f;
			window.setAttributes(layoutParams);
		}
	}


	/**
	 * Applies stored preferences to cameraParams for the current facing. It also sets preview
	 * size, buffer size, focusMode and the flash button as side effects. Scene and preview-size
	 * changes are pushed to the camera at once and read back, so later checks see the device's
	 * actual values.
	 */
	private void applyCameraSettings() {
		if (preferenceGroup == null) {
			// The preference group is inflated only once, from the parameters of the first camera
			// opened.
			preferenceGroup = new CameraSettings(this, defaultParams, 0)
					.inflateGroup(R.xml.camera_preferences);
		}

		String pictureSizeStr = cameraPrefs.getString("pref_camera_picturesize_key", null);
		if (pictureSizeStr == null) {
			CameraSettings.applyPictureSize(this, cameraParams, cameraFacing);
		} else {
			List<Size> supported = cameraParams.getSupportedPictureSizes();
			if (!CameraSettings.setPictureSizeIfSupported(pictureSizeStr,
					supported, cameraParams, cameraFacing)) {
				// fall back to the larger of the first and last supported sizes
				Size fallbackSize = supported.get(0);
				if (supported.size() != 1) {
					Size lastSize = supported.get(supported.size() - 1);
					// With equal areas the last size wins; for example, a first size of 320x240
					// (76800) and a last of 2048x1536 (3145728) picks 2048x1536.
					if (fallbackSize.height * fallbackSize.width <= lastSize.height * lastSize.width) {
						fallbackSize = lastSize;
					}
				}
				cameraParams.setPictureSize(fallbackSize.width, fallbackSize.height);
			}
		}


		Size pictureSize = cameraParams.getPictureSize();

		// The frame ratio is height over width, while findPreviewSize receives width over height.
		previewFrame.setAspectRatio((double) pictureSize.height / pictureSize.width);

		Size optimalSize = findPreviewSize(cameraParams.getSupportedPreviewSizes(), (double) pictureSize.width / pictureSize.height);

		previewFrame.setPreView(optimalSize.width, optimalSize.height);
		if (optimalSize != null && !cameraParams.getPreviewSize().equals(optimalSize)) {
			cameraParams.setPreviewSize(optimalSize.width, optimalSize.height);
			camera.setParameters(cameraParams);
			cameraParams = camera.getParameters();
			optimalSize = cameraParams.getPreviewSize();
		}

		if (cameraParams != null && optimalSize != null) {
			cameraParams.setPreviewFormat(ImageFormat.NV21);
			int bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.NV21);
			previewWidth = optimalSize.width;
			previewHeight = optimalSize.height;
			// NV21 uses 12 bits per pixel, so a 640x480 preview needs 640 * 480 * 12 / 8 = 460800
			// bytes per buffer.
			previewBufferSize = previewHeight * previewWidth * bitsPerPixel / 8;
		}

		sceneMode = cameraPrefs.getString(
				"pref_camera_scenemode_key", getString(R.string.pref_camera_scenemode_default));

		// An unsupported stored scene falls back to the device's current scene, or auto when the
		// device reports none.
		if (containsValue(sceneMode, cameraParams.getSupportedSceneModes())) {
			if (!cameraParams.getSceneMode().equals(sceneMode)) {
				cameraParams.setSceneMode(sceneMode);

				camera.setParameters(cameraParams);
				cameraParams = camera.getParameters();
			}
		} else {
			sceneMode = cameraParams.getSceneMode();
			if (sceneMode == null) {
				sceneMode = Camera.Parameters.SCENE_MODE_AUTO;
			}
		}

		String jpegQuality = cameraPrefs.getString("pref_camera_jpegquality_key",
							getString(R.string.pref_camera_jpegquality_default));
		
		cameraParams.setJpegQuality(JpegQuality.parseQuality(jpegQuality));

		String coloreffect = cameraPrefs.getString("pref_camera_coloreffect_key",
							getString(R.string.pref_camera_coloreffect_default));
		if (containsValue(coloreffect, cameraParams.getSupportedColorEffects())) {
			cameraParams.setColorEffect(coloreffect);
		}

		String exposure = cameraPrefs.getString("pref_camera_exposure_key",
							getString(R.string.pref_exposure_default));
		try {
			int value = Integer.parseInt(exposure);
			int min = cameraParams.getMinExposureCompensation();
			int max = cameraParams.getMaxExposureCompensation();
			// Values outside the device's compensation range are logged and ignored rather than
			// clamped.
			if (value >= min && value <= max) {
				cameraParams.setExposureCompensation(value);
			} else {
				Log.w("CameraMain", "invalid exposure range: " + exposure);
			}
		} catch (NumberFormatException e) {
			Log.w("CameraMain", "invalid exposure: " + exposure);
		}

		// Flash, white balance and focus preferences apply only in auto scene mode; other scenes
		// keep the device's focus mode.
		if (Camera.Parameters.SCENE_MODE_AUTO.equals(sceneMode)) {
			String flashMode = cameraPrefs.getString(
					"pref_camera_flashmode_key",
					getString(R.string.pref_camera_flashmode_default));
			IconListPreference flashModePref = (IconListPreference) preferenceGroup.findPreference("pref_camera_flashmode_key");
			if (containsValue(flashMode, cameraParams.getSupportedFlashModes())) {
				cameraParams.setFlashMode(flashMode);
			} else {
				flashMode = cameraParams.getFlashMode();
				if (flashMode == null) {
					flashMode = getString(R.string.pref_camera_flashmode_no_flash);
				}
			}

			// The flash button is shown only when the flash preference exists and the camera is
			// not front-facing (facing 1); its icon is the one at the index of the effective flash
			// mode.
			if (flashModePref != null && this.cameraFacing != 1) {
				int position = flashModePref.findIndexOfValue(flashMode);
				flashButton
						.setBackgroundDrawable(getResources()
								.getDrawable(flashModePref.getIconIds()[position]));
				flashButton.invalidate();
				flashButton.setVisibility(View.VISIBLE);
			} else {
				try {
					cameraParams.setFlashMode(getString(R.string.pref_camera_flashmode_default));
				} catch (Throwable ex) {
					Log.w("exception caugth while set flashmode", ex);
				}
				flashButton.setVisibility(View.GONE);
			}

			String whiteBalance = cameraPrefs.getString(
					"pref_camera_whitebalance_key",
					getString(R.string.pref_camera_whitebalance_default));
			if (containsValue(whiteBalance, cameraParams.getSupportedWhiteBalance())) {
				cameraParams.setWhiteBalance(whiteBalance);
			} else {
				whiteBalance = cameraParams.getWhiteBalance();
				if (whiteBalance == null) {
				}
			}

			focusMode = cameraPrefs.getString(
					"pref_camera_focusmode_key",
					getString(R.string.pref_camera_focusmode_default));
			if (containsValue(focusMode, cameraParams.getSupportedFocusModes())) {
				cameraParams.setFocusMode(focusMode);
			} else {
				focusMode = cameraParams.getFocusMode();
				if (focusMode == null) {
					focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
				}
			}			
		} else {
			focusMode = cameraParams.getFocusMode();
		}
		
	}

	/**
	 * The "media" provider client is acquired once and held until onStop releases it.
	 */
	private void acquireMediaProvider() {
		if (mediaProviderClient == null) {
			mediaProviderClient = this.getContentResolver().acquireContentProviderClient("media");
		}
	}

	/**
	 * Refreshes storageSpace and updates the storage dialog to match.
	 */
	public void updateStorageStatus() {
		loadStorageSpace();
		showStorageStatus(storageSpace);
	}

	/**
	 * Applies pending groups at once when idle; otherwise it schedules message 5 after one second,
	 * at most one at a time. For example, requests for 2 and then 4 during a capture leave pending
	 * = 6 and one queued retry. With no camera the pending groups are dropped.
	 */
	public void requestParamUpdate(int flags) {
		pendingUpdateFlags |= flags;
		if (camera == null) {
			pendingUpdateFlags = 0;
		} else if (isIdle()) {
			applyParameters(pendingUpdateFlags);
			pendingUpdateFlags = 0;
		} else {
			if (!uiHandler.hasMessages(5)) {
				uiHandler.sendEmptyMessageDelayed(5, 1000);
			}
		}
	}
	
	/**
	 * Scales the frame to cover the surface, using the larger ratio and swapping width and height
	 * for 90 or 270 degree rotation. It then offsets by half the gap between surface and scaled
	 * size. Example: a 640x480 frame at 90 degrees on 720x1280 uses max(720/480, 1280/640) = 2.0.
	 */
	public void drawPreviewFrame(Bitmap bitmap) {
		if (surfaceValid && bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int rotation = cameraController.getJpegRotation();
			
			float scale;
			if (rotation == 90 || rotation == 270) {	
				scale = Math.max((float)surfaceWidth / height, (float)surfaceHeight / width);
			} else {
				scale = Math.max((float)surfaceWidth / width, (float)surfaceHeight / height);
			}
			transformMatrix.reset();
			// The rotation includes a per-rotation offset supplied by the orientation manager.
			float asp = cameraController.getAspectOffset(rotation);
			float rot = rotation + asp;
			transformMatrix.setRotate(rot, width / 2, height / 2);
			transformMatrix.postScale(scale, scale);
			transformMatrix.postTranslate((surfaceWidth - width * scale) / 2f, (surfaceHeight - height * scale) / 2f);
			final Canvas canvas = previewHolder.lockCanvas(null);
			canvas.drawBitmap(bitmap, transformMatrix, null);
			// Overlays are drawn on the same locked canvas after the frame, so they appear on top.
			if (filterPosition == 100) {
				previewFrame.drawCropCircles(canvas);
			}
			if (previewFrame.isAutoTakePhoto()) {
				previewFrame.drawAutoPhoto(canvas);
			}				
			previewHolder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Tag 0 identifies the shutter button; any other tag is ignored, as is every press while
	 * paused.
	 */
	@Override
	public void onFlashStarted(FlashButton b) {
		if (paused) {
			return;
		} 
		int id = (Integer)b.getTag();
		switch (id) {
		case 0:
			onShutterPressed();
			break;
			
		default:
			break;
		}
	}

	/**
	 * For the shutter (tag 0), a checked state starts autofocus and an unchecked state cancels it,
	 * like holding and releasing a focus key.
	 */
	@Override
	public void onCheckedChanged(FlashButton b, boolean checked) {
		if (paused) {
			return;
		} 
		switch ((Integer)b.getTag()) {
		case 0:
			setAutoFocusActive(checked);
			break;
		}
	}

	/**
	 * Only the first call does anything: it prepares storage, the focus indicator, brightness,
	 * receivers, tone and zoom, then sets activityReady and schedules idle work.
	 */
	public void initOnce() {
		if (!activityReady) {

			acquireMediaProvider();
			updateStorageStatus();

			contentResolver = getContentResolver();
			
			mediaHelper = FocusIndicator.create(this);
			updateFocusUi();

			adjustScreenBrightness();

			registerMediaReceiver();

			createToneGenerator();


			setupZoom();

			activityReady = true;

			scheduleIdleWork();
		}
	}

	/**
	 * Returns false when paused, finishing or unable to open the camera. On success it creates a
	 * new orientation manager and rebinds the surface holders. If no engine session exists, it
	 * starts one, forwards an already valid surface size, and restores the saved filter or blur
	 * mode. It then applies all parameter groups and resets zoom and capture state.
	 */
	protected boolean prepareCamera() {
		boolean ret = false;

		dismissDialog();
		if (!paused && !isFinishing()) {
			if (!openCamera())
				return false;

			if (previewRunning) {
				pausePreview();
			}
			cameraController = new CameraOrientationManager(this);

			previewHolder = previewView.getHolder();
			previewHolder.addCallback(this);
			overlayHolder = overlaySurfaceView.getHolder();

			rootLayout.setVisibility(View.VISIBLE);
			if (photoEngine == null) {
				photoEngineManager = EngineManager.getInstance();
				photoEngine = photoEngineManager.startSurfaceSession(previewHolder, engineListener);
				if (surfaceValid) {
					photoEngine.onSurfaceEvent(1, surfaceWidth, surfaceHeight, previewHolder);
				}
				filterManager.setSession(photoEngine);
				filterPosition = this.getSharedPreferences("youpai", Context.MODE_PRIVATE)
						.getInt("lastposition", 0);
				
				if (filterPosition == 100) {
					fuzzyButton.setBackgroundResource(R.drawable.selector_button_photograph_fuzzy_no);
					previewFrame.setHideDrawRect(false);
				} else {
					previewFrame.setHideDrawRect(true);
					fuzzyButton.setBackgroundResource(R.drawable.selector_button_photograph_fuzzy_open);
					// Clearing the image before setting the focus marker makes sure the marker
					// resource is applied again.
					filterIcons[filterPosition].setImageResource(0);
					filterIcons[filterPosition].setImageResource(R.drawable.image_edit_focus);
				}
			}

			applyParameters(-1);
			
			camera.setErrorCallback(this);
			zoomState = 0;

			captureState = 1;
			ret = true;
		}
		return ret;
	}

	/**
	 * Without an output URI the caller receives App.cachedBitmap under "data"; with one, only
	 * RESULT_OK is set, since the image goes to that URI.
	 */
	public void setCaptureResult() {
		if (outputUri == null) {
			Intent intent = new Intent("inline-data");
			intent.putExtra("data", App.cachedBitmap);
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_OK);
		}
	}

	/**
	 * Registers previewCallback with two preallocated frame buffers of previewBufferSize, so
	 * frames alternate between them. If startPreview throws, it retries once with no display
	 * bound; a second failure propagates to the caller.
	 */
	public void startCameraPreview() {
		cameraController.enable();
		if (camera != null) {
			camera.setPreviewCallbackWithBuffer(null);
			camera.setPreviewCallbackWithBuffer(previewCallback);
			for (int i = 0; i < 2; i++) {
				camera.addCallbackBuffer(new byte[previewBufferSize]);
			}
			
			// The camera is bound to the overlay surface on SDK 11 and later, and on devices
			// listed by SupportChecker. Frames are drawn separately on the preview surface.
			if (App.sdkVersion > 10 || SupportChecker.isCurrentSupported(cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK)) {
				try {
					camera.setPreviewDisplay(overlayHolder);
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			try {				
				camera.startPreview();
			} catch (Exception e) {
				try {				
					camera.setPreviewDisplay(null);
				} catch (IOException ex) {
					ex.printStackTrace();
				}				
				camera.startPreview();
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id;
		int newPosition;
		switch (view.getId()) {
		// Ignored without a camera, while paused or finishing, during a capture, or while focus is
		// active.
		case R.id.Takephoto_btn_flash_led:
			if (camera == null || paused || isFinishing()) {
				return;
			}
			if (captureState == 2 || focusState != 0)
				return;
			
				
			IconListPreference flashPref = (IconListPreference) preferenceGroup.findPreference("pref_camera_flashmode_key");
			int len = flashPref.getIconIds().length;
			if (len > 0) {
				// Cycles to the next flash value and wraps; for example, with three icons and the
				// current index 2, the next index 3 becomes 0.
				int index = flashPref.findIndexOfValue(flashPref.getValue()) + 1;
				if (index >= len) {
					index = 0;
				}
				synchronized (flashPref.getLock()) {
					flashPref.setValueIndex(index);
				}
				
			}
			break;

		case R.id.Takephoto_btn_type:
			if (smartMode) {
				smartMode = false;
				typeButton.setBackgroundResource(R.drawable.selector_button_photograph_zhineng);

			} else {
				smartMode = true;
				typeButton.setBackgroundResource(R.drawable.selector_button_photograph_zipai);
			}
			break;

		// The button is disabled for 1.5 seconds to prevent repeated toggles. The filter position
		// is saved, the facing flipped, the old camera fully released, and that facing's
		// preferences loaded before reconnecting.
		case R.id.Takephoto_btn_switch_camera:
			view.setEnabled(false);
			uiHandler.postDelayed(new EnableViewRunnable(this, view), 1500);
			SharedPreferences pref1 = getSharedPreferences("youpai", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor1 = pref1.edit();
			editor1.putInt("lastposition", filterPosition);
			editor1.commit();
			
			cameraFacing = cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK?
					Camera.CameraInfo.CAMERA_FACING_FRONT :  Camera.CameraInfo.CAMERA_FACING_BACK;

			pausePreview();
			releaseCamera();		
			cameraPrefs.loadCameraPreferences(this, cameraFacing);
			connectCamera();
			UsageReporter.countUsageByResource(getApplicationContext(), ReportType.ReportType_PhotoGraph_UseCnt, R.string.Photograph_switchCamera, null);
					
			break;

		// Toggles blur mode; leaving blur always returns to filter 0 rather than the filter used
		// before.
		case R.id.Takephoto_btn_fuzzle:
			if (filterPosition == 100) {
				previewFrame.setHideDrawRect(true);

				fuzzyButton
						.setBackgroundResource(R.drawable.selector_button_photograph_fuzzy_open);
				filterPosition = 0;
				filterIcons[filterPosition].setImageResource(R.drawable.image_edit_focus);
			} else {
				previewFrame.setHideDrawRect(false);
				fuzzyButton
						.setBackgroundResource(R.drawable.selector_button_photograph_fuzzy_no);
				filterIcons[filterPosition].setImageResource(0);

				filterPosition = 100;
			}
			
			filterManager.applyFilter(filterPosition);
			
			break;
		case R.id.Takephoto_btn_close_camera:
			this.finish();
			break;
		case R.id.Takephoto_btn_album:
			// The cached bitmap is recycled before leaving for the album so its memory is freed;
			// the voice action is forwarded when this screen was opened with it.
			if (App.cachedBitmap != null && !App.cachedBitmap.isRecycled()) {
				App.cachedBitmap.recycle();
				App.cachedBitmap = null;
			}
			mediaHelper.clear(true);
			Intent intent = new Intent(getApplicationContext(), MokaAlbumActivity.class);
			String action = getIntent().getAction();
			if (action != null && action.equals(TVoicePhotoWriteUI.ACTION_VOICE)) {
				intent.setAction(TVoicePhotoWriteUI.ACTION_VOICE);
			}
			
			startActivity(intent);            
			
			SharedPreferences pref = getSharedPreferences("youpai", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor= pref.edit();
			editor.putInt("lastposition", filterPosition);
			editor.commit();
			zoomSeekBar.setProgress(0);
			break;
		default:
			// Filter icons reach this branch, with their index taken from the tag; reselecting the
			// current filter does nothing.
			newPosition = (Integer)view.getTag();
			
			if (newPosition == filterPosition) {
				break;
			}
			
			if (!AppConfig.traceEnabled && App.getInstance().getAccount() == null 
					&& newPosition >= filterManager.getCurrentFilter()) {
				Toast.makeText(this, R.string.filter_tips, Toast.LENGTH_SHORT).show();
				break;
			}
			if (newPosition == 0) {
				UsageReporter.countUsageByResource(getApplicationContext(), ReportType.ReportType_PhotoGraph_UseCnt, R.string.Photograph_filterInTime, null);
			}

			
			// Unmarks the previous selection: blur mode restores the blur button, and a filter
			// loses its focus marker.
			if (filterPosition == 100) {
				previewFrame.setHideDrawRect(true);
				fuzzyButton
						.setBackgroundResource(R.drawable.selector_button_photograph_fuzzy_open);
			} else {
				filterIcons[filterPosition].setImageResource(0);
			}

			filterPosition = newPosition;
			
			filterIcons[filterPosition].setImageResource(R.drawable.image_edit_focus);
			

			id = filterIcons[filterPosition].getId();
			filterManager.selectFilterById(id);
			break;
		}
	}
	

	/**
	 * Locks portrait and starts a worker thread that runs alongside view setup, then joins it
	 * before checking cameraFailed. Capture-intent instances register themselves in
	 * App.sharedList.
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.takephoto_activity);

		readIntentAction();
		
		filterManager = new FilterController(true);

		initHandler();
		if (isCaptureIntent) {
			App.sharedList.add(this);
		}
		initFilterButtons();
		
		Thread thread = new Thread(new ToggleFlagTask(this));
		thread.start();
		initViews();
		try {
			thread.join();
			if (cameraFailed) {
				StorageUtil.showMessage(this, getResources().getString(R.string.takephoto_cannot_connect_camera),
						true, false);
				return;
			}
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		
		// The native heap size is divided by 1048576 to log megabytes.
		Log.w("tryfirst-onCreate",Thread.currentThread().getId()+"          Size:"+Debug.getNativeHeapAllocatedSize()/1048576.0f+"MB");
	}

	/**
	 * Saves the filter position, then drops references and ends the engine session. For a capture
	 * intent, the process exits when App.sharedList holds one entry; otherwise this instance
	 * removes itself.
	 */
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		uiHandler = null;
		
		SharedPreferences pref = getSharedPreferences("youpai", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("lastposition", filterPosition);
		editor.commit();

		dismissDialog();

		
		previewCallback = null;
		engineCallback = null;
		transformMatrix = null;

		focusMode = null;
		sceneMode = null;
		if (zoomSeekBar != null) {
			zoomSeekBar.recycle();
			zoomSeekBar = null;
		}
		cameraParams = null;
		defaultParams = null;

		if (previewHolder != null) {
			previewHolder.removeCallback(this);
			previewHolder = null;
		}
		previewView = null;
		overlayHolder = null;
		overlaySurfaceView = null;
		
		if (cameraPrefs != null) {
			cameraPrefs.release();
			cameraPrefs = null;
		}
		
		shutterButton = null;
		
		contentResolver = null;
		
		gestureDetector = null;

		if (mediaHelper != null) {
			mediaHelper.clear(true);
			mediaHelper = null;
		}

		cameraController = null;
		focusListener = null;
		autoFocusCallback = null;
		flashButton = null;
		
		preferenceGroup = null;

		if (rootLayout != null) {
			rootLayout.removeAllViewsInLayout();
			rootLayout = null;
		}
		if (previewFrame != null) {
			previewFrame.removeAllViewsInLayout();
			previewFrame = null;
		}

		outputUri = null;

		// Relies on filterManager still being set; it is cleared only after this loop.
		for (int i = 0; i < filterManager.getSelectableCount(); i++) {
			filterIcons[i] = null;
		}
		if (filterLayout != null) {
			filterLayout.removeAllViewsInLayout();
			filterLayout.removeAllViews();
			filterLayout = null;
		}
		
		if (photoEngine != null) {
			photoEngine.setConvertBuffer((ConvertBuffer) null);
			photoEngineManager.endSession(photoEngine);
			photoEngine = null;
			photoEngineManager = null;
		}

		filterManager = null;

		if (lastBitmap != null && !lastBitmap.isRecycled()) {
			lastBitmap.recycle();
			lastBitmap = null;
		}
		
		if (isCaptureIntent) {
			if (App.sharedList.size() == 1) {
				System.exit(0);
			} else {
				App.sharedList.remove(this);
			}
		}
		
		if (AppConfig.traceEnabled)
			Log.w("tryfirst-onDestory",Thread.currentThread().getId()+"          Size:"+Debug.getNativeHeapAllocatedSize()/1048576.0f+"MB");
	}

	/**
	 * Only a media-server death is recognised, and it is only logged.
	 */
	@Override
	public void onError(int error, Camera camera) {
		if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
			Log.v("CameraMain", "media server died");
		}
	}

    /**
     * Key handling: the focus key starts autofocus, D-pad center also shows the shutter as
     * pressed, the camera key shoots, and back finishes. Repeat count 0 ignores auto-repeat.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_FOCUS:
                if (activityReady && event.getRepeatCount() == 0) {
                    setAutoFocusActive(true);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (activityReady && event.getRepeatCount() == 0) {
					setAutoFocusActive(true);
					if (shutterButton.isInTouchMode()) {
						shutterButton.requestFocusFromTouch();
					} else {
						shutterButton.requestFocus();
					}
					shutterButton.setPressed(true);
                }
                break;
            case KeyEvent.KEYCODE_CAMERA:
                if (activityReady && event.getRepeatCount() == 0) {
                    onShutterPressed();
                }
                break;

            case KeyEvent.KEYCODE_BACK:
        		finish();
            	break;
            
			default:
			    handled = super.onKeyDown(keyCode, event);
        }
        return handled;
	}
        
    /**
     * Releasing the focus key cancels autofocus once the activity is ready.
     */
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_FOCUS:
            	if (activityReady) {
					setAutoFocusActive(false);
            	}
                break;
            	
			default:
			    handled = super.onKeyUp(keyCode, event);
        }
        return handled;
	}



	/**
	 * paused is set before anything else so callbacks arriving during teardown return early. The
	 * camera and engine are released, the receiver is unregistered if registered, and the tone
	 * generator, storage dialog and preference listener are dropped. Every numbered handler
	 * message this class may have queued is removed.
	 */
	@Override
	protected void onPause() {
		paused = true;

		clearFocusState();

		releaseCamera();

		allowScreenOff();

		if (receiverRegistered) {
			unregisterReceiver(mediaReceiver);
			receiverRegistered = false;
		}

		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}

		if (storageDialog != null) {
			storageDialog.cancel();
			storageDialog = null;
		}

		if (cameraPrefs != null) {
			cameraPrefs.unregisterOnSharedPreferenceChangeListener(this);
		}

		uiHandler.removeMessages(5);
		uiHandler.removeMessages(6);
		uiHandler.removeMessages(8);
		uiHandler.removeMessages(7);
		uiHandler.removeMessages(2);
		uiHandler.removeMessages(4);
		uiHandler.removeMessages(0);
		uiHandler.removeMessages(-1);

		zoomSeekBar.setOnSeekBarChangeListener(null);
		super.onPause();
	}

	/**
	 * Resets zoom to 0 and re-prepares the camera unless cameraFailed. The preview starts here
	 * only after initOnce has run; otherwise surfaceChanged starts it. The zoom seek bar listener
	 * is attached only when zoom is supported and the device is not filtered.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		paused = false;
		resumeTime = 0L;
		zoomLevel = 0;

		if(filterPosition == 100) {
			previewFrame.setHideDrawRect(false);
		}
		
		if (cameraPrefs != null) {
			cameraPrefs.registerOnSharedPreferenceChangeListener(this);
		}

		if (!cameraFailed) {
			if (!prepareCamera()) {
				return;
			}
			if (!previewRunning) {
				if (activityReady) {
					
					try {
						startCameraPreview();						
					} catch (Throwable ex) {
						releaseCamera();
						StorageUtil.showMessage(this, getResources().getString(R.string.takephoto_cannot_connect_camera),
								true, false);
						return;
					}
					previewRunning = true;
				}
			}
		}
		
		if (previewHolder != null) {
			if (!activityReady) {
				uiHandler.sendEmptyMessage(2);
			} else {
				initializeCameraFeatures();
			}
		} 

		keepScreenOn();

		if (cameraParams != null && cameraParams.isZoomSupported() && !DeviceFilter.matchesDevice(cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK)) {
			zoomSeekBar.setOnSeekBarChangeListener(new FlashSeekBarListener(this));
		}
	}

	@Override
	public boolean onSearchRequested() {
		return false;
	}

	/**
	 * Reapplies stored preferences for any key, going straight to applyParameters without the idle
	 * check in requestParamUpdate.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		applyParameters(4);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (mediaProviderClient != null) {
			mediaProviderClient.release();
			mediaProviderClient = null;
		}
	}


	/**
	 * Every touch-down is counted in usage statistics; gestures go to a tap listener, and the
	 * event is consumed only when the detector handles it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = false;
		if (gestureDetector != null) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				UsageReporter.countUsageByResource(getApplicationContext(), ReportType.ReportType_PhotoGraph_UseCnt, R.string.Photograph_auto_focus, null);
			}
			
			if (gestureDetector.onTouchEvent(event))
				ret = true;
		}
		return ret;
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();

		keepScreenOn();
	}


	/**
	 * Regaining window focus reapplies the current filter or blur mode to the engine.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (filterPosition == 100) {
				filterManager.applyFilter(filterPosition);
			} else {
				filterManager.selectFilterById(filterIcons[filterPosition].getId());
			}
		}
	}

	/**
	 * Keeps zoomLevel and the cached parameters in step with the hardware. When a smooth zoom
	 * stops short of targetZoom, for example at 3 while the target is 8, it restarts toward the
	 * target; otherwise it returns to idle.
	 */
	@Override
	public void onZoomChange(int v, boolean stop, Camera c) {
		Log.v("CameraMain", "Zoom changed: value=" + v + ". stopped=" + stop);
		zoomLevel = v;
		cameraParams.setZoom(v);
		
		if (stop && zoomState != 0) {
			if (v != targetZoom) {
				camera.startSmoothZoom(targetZoom);
				zoomState = 1;
			} else {
				zoomState = 0;				
			}
		}
	}



	/**
	 * Ignored without a surface or camera, or while paused or finishing. It records the surface
	 * size and informs the engine. During surface creation with no preview running, it rebinds
	 * holders and starts the preview directly; any other change reconnects through connectCamera.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (holder.getSurface() == null || camera == null 
				|| paused || isFinishing()) {
			return;
		}

		surfaceWidth = w;
		surfaceHeight = h;
		surfaceValid = true;
		if (photoEngine != null) {
			photoEngine.onSurfaceEvent(1,
					surfaceWidth, surfaceHeight, holder);
		}
		if (!previewRunning && holder.isCreating()) {
			previewHolder = previewView.getHolder();
			previewHolder.addCallback(this);
			overlayHolder = overlaySurfaceView.getHolder();
			previewRunning = true;
			startCameraPreview();
		} else {
			connectCamera();
		}
		

		if (!activityReady) {
			uiHandler.sendEmptyMessage(2);
		} else {
			initializeCameraFeatures();
		}
	}

	/**
	 * Stops a running hardware preview when a surface is created, but leaves previewRunning
	 * unchanged.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null && previewRunning) {
			camera.stopPreview();
		}
	}

	/**
	 * Tells the engine the surface is gone (event 2), stops the preview, and drops the holders;
	 * surfaceValid false keeps drawPreviewFrame from locking a dead surface.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (photoEngine != null) {
			photoEngine.onSurfaceEvent(2, 0.0f, 0.0f, null);
		}
		pausePreview();
		previewHolder.removeCallback(this);
		previewHolder = null;
		overlayHolder = null;
		surfaceValid = false;
	}

	
	/**
	 * The buffered frame callback installed by startCameraPreview; takePicture replaces it with
	 * the capture callback until the preview is restarted.
	 */
	Camera.PreviewCallback previewCallback = new PreviewFrameDispatcher(this);
}
