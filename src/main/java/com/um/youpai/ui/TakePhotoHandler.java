/*
 * UI-thread message handler for the camera screen. Message 8 turns the captured JPEG into a
 * rotated bitmap, can save the original on a worker thread, and opens a new filter session on the
 * bitmap. Message 0 takes the filtered result, copies it into App.cachedBitmap and opens the
 * editor chosen by the intent or mode. The other messages show or dismiss the waiting dialog, run
 * one-time setup, request a parameter update, clear focus, or drop the keep-screen-on flag.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.dao.PhotoDao;
import com.um.youpai.mgr.FilterController;
import com.um.youpai.util.BitmapUtil;

class TakePhotoHandler extends Handler {

	
	final TakePhotoActivity activity;
	
	TakePhotoHandler(final TakePhotoActivity takePhotoActivity) {
		activity = takePhotoActivity;
	}


	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case -1:
			activity.dismissDialog();
			break;
		case 8:
			// The previous shared bitmap is recycled before a new one is decoded into
			// App.cachedBitmap.
			if (App.cachedBitmap != null) {
				App.cachedBitmap.recycle();
			}
			if (activity.frameData != null) {

				SharedPreferences settings = activity.getSharedPreferences("youpai", Context.MODE_PRIVATE);
				boolean previewSave = settings.getBoolean("previewSave", true);
				// Saving defaults to on and runs on its own thread. The photo table is opened
				// before that thread starts.
				if (previewSave) {
				
					PhotoDao.getInstance();
					//把buffer数据发给线程去保存
					new Thread(new PreviewSaveTask(this)).start();
				}

				// 把数据转化为Bitmap
				int orientation = activity.cameraController.getCameraAngle(activity.cameraFacing);
				float display = activity.cameraController.getAspectOffset(orientation);

				boolean isFront = activity.cameraController.isFrontCamera(activity.cameraFacing);
				// Rotation is the camera angle plus the aspect offset, truncated to int when
				// passed on; for example, angle 90 with offset 0.5 gives 90.
				float rotation = display + orientation;
				App.cachedBitmap = BitmapUtil.decodeRotated(
						activity.frameData,
						activity.cameraParams.getPictureSize().width,
						activity.cameraParams.getPictureSize().height, App.displayWidth,
						App.displayHeight, (int) rotation, isFront);
				activity.lastBitmap = App.cachedBitmap;

				//这里把前面的释放了。
				if (activity.photoEngine != null) {
					//前面的不为空说明是上次打开的 
					activity.photoEngineManager.endSession(activity.photoEngine);
					activity.photoEngine = null;
				}
				// 创建一个PhotoEngine，用于后面的滤镜效果处理
				activity.photoEngine = activity.photoEngineManager.startBitmapSession(activity.uiHandler,
						activity.lastBitmap);
				// The filter manager must receive the new session before any filter is applied to
				// it.
				activity.filterManager.setSession(activity.photoEngine);
				//100为原图
				if (activity.filterPosition == FilterController.OriginalIndex) {
					activity.filterManager.applyFilter(activity.filterPosition);
				} else {
					// Any position other than OriginalIndex is mapped to the icon at that index,
					// and the filter is selected by that icon's view id.
					int id = activity.filterIcons[activity.filterPosition].getId();
					activity.filterManager.selectFilterById(id);
				}

			}
			break;
		case 6:
			// Message 6 hides the whole root layout while the waiting dialog is up.
			activity.rootLayout.setVisibility(View.GONE);
			activity.showDialog(activity.getString(R.string.waitting));

			break;
		case 0:
			// getResult may return null; then no screen opens, but the dialog is still dismissed
			// below.
			activity.lastBitmap = activity.filterManager.getResult();
			if (activity.lastBitmap != null) {

				if (App.cachedBitmap != null && !App.cachedBitmap.isRecycled()) {
					App.cachedBitmap.recycle();
					App.cachedBitmap = null;
				}
			
				// The result is kept in App.cachedBitmap as a mutable ARGB_8888 copy, separate
				// from the bitmap that getResult returned.
				App.cachedBitmap = activity.lastBitmap.copy(Bitmap.Config.ARGB_8888, true);
				String action = activity.getIntent().getAction();

				// Destination order: the voice action first, then push-photo mode with the output
				// URI and key, otherwise the embellish editor marked as coming from the camera.
				if (action != null && action.equals(TVoicePhotoWriteUI.ACTION_VOICE)) {
					Intent toVoice = new Intent(activity.getApplicationContext(),
							TVoicePhotoWriteUI.class);
					activity.startActivity(toVoice);
				} else if (activity.pushPhotoMode) {
					Intent intent = new Intent(activity.getApplicationContext(),
							PushImageEditActivity.class);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, TakePhotoActivity.outputUri);
					
					intent.putExtra(PushImageEditActivity.targetActivityExtra, activity.pushImageKey);
	
					activity.startActivity(intent);
				} else {
					activity.mediaHelper.setFromCamera(true);
	
					Intent intent = new Intent(activity.getApplicationContext(),
							EmbellishPhotoActivity.class);
					activity.startActivity(intent);
				}
	
				SharedPreferences settings = activity.getSharedPreferences("youpai", Context.MODE_PRIVATE);
				Editor editor = settings.edit();
				// Remembers the chosen filter under "lastposition" so it can be restored, and
				// resets the zoom bar to 0.
				editor.putInt("lastposition", activity.filterPosition);
				editor.commit();
	
				activity.zoomSeekBar.setProgress(0);
			}
				
			activity.dismissDialog();
			break;

		case 2:
			activity.initOnce();

			break;
		case 5:
			activity.requestParamUpdate(0);
			break;
		case 7:
			activity.clearFocusState();
			break;
		case 4:
			// Message 4 lets the screen turn off again.
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			break;
		default:
			break;
		}
	}


	

}
