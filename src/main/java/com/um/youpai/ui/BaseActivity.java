/*
 * Base activity that adds itself to the application's activity list on create and removes itself
 * on destroy. It offers shared helpers: a single reused toast, at most one waiting dialog at a
 * time, hiding the soft keyboard, and an error image overlay that ignores touches, added through
 * the window manager. The static activities list holds only activities that have shown the
 * overlay, so finishAll removes each one's overlay and empties the list. onDestroy clears the
 * toast, keyboard, dialog and overlay before the superclass runs.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.um.widget.WaitingDialog;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 应用内基类Activity
 * 
 */
public class BaseActivity extends Activity {

	/**
	 * Filled only by addErrorView and emptied by onDestroy or finishAll.
	 */
	private static ArrayList activities = new ArrayList();
	private Toast toast = null;
	private Dialog loadingDialog = null;

	private ImageView errorView = null;
	private WindowManager windowManager = null;

	protected Thread uiThread = null;

	public static void finishAll() {
		for (Iterator it = activities.iterator(); it
				.hasNext();) {
			BaseActivity activity = (BaseActivity) it.next();
			activity.removeErrorView();
			it.remove();
		}
	}

	protected void showDialog(int style, String message) {
		// A new dialog is created only when none is showing; an empty or null message falls back
		// to the default waiting text, and the one-argument overload passes style -1.
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			if (TextUtils.isEmpty(message)) {
				message = getString(R.string.waitting);
			}
			loadingDialog = new WaitingDialog(this, message, style);

			loadingDialog.show();
		}
	}

	protected void showDialog(String message) {
		showDialog(-1, message);
	}

	/**
	 * 吐司
	 * 
	 * @param text
	 * @param isShowLong
	 *            显示时长，长显示为true，短显示为false
	 */
	public void showToast(String text, boolean isShowLong) {
		// One Toast is reused for the activity's lifetime; on SDK versions below 14 the old one is
		// cancelled before its duration and text are replaced.
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), text, isShowLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		} else {
			if (App.sdkVersion < 14) {
				toast.cancel();
			}
			toast.setDuration(isShowLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
			toast.setText(text);
		}

		toast.show();
	}

	public void dismissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
	}

	protected void addErrorView() {
		// At most one overlay per activity; either reference being set blocks a second one.
		if (errorView != null || windowManager != null)// 同时只允许一个
			return;

		errorView = new ImageView(getApplicationContext());
		errorView.setImageResource(R.drawable.img_app_recommend_neterror);
		// -2 is WRAP_CONTENT; the flags make the overlay ignore touches and focus so the activity
		// underneath keeps receiving input.
		WindowManager.LayoutParams param = new WindowManager.LayoutParams(-2,-2, 
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(errorView, param);

		if (!activities.contains(this))
			activities.add(this);
	}

	protected void removeErrorView() {
		if (errorView == null)
			return;

		// Both references are cleared only when the window manager is set, after the view is
		// removed from it.
		if (windowManager != null) {
			windowManager.removeView(errorView);
			windowManager = null;
			errorView = null;
		}
	}

	/**
	 * 隐藏软键盘
	 */
	protected void hideKeyboard(){
		InputMethodManager imgMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if(imgMgr != null) {
			View temp = getCurrentFocus();
			if(temp != null) {
				imgMgr.hideSoftInputFromWindow(temp.getWindowToken(), 0);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records the thread that runs onCreate, which is the main thread.
		uiThread = Thread.currentThread();
		if (!App.getInstance().getActivities().contains(this))
			App.getInstance().getActivities().add(this);

		// Logs memory in whole megabytes using integer division, e.g. 268435456 bytes gives 256M.
		LogUtil.debug("Runtime.getRuntime().maxMemory():", Runtime.getRuntime().maxMemory()/1024/1024+"M");
		LogUtil.debug("Runtime.getRuntime().freeMemory():", Runtime.getRuntime().freeMemory()/1024/1024+"M");
	}

	@Override
	protected void onDestroy() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}

		hideKeyboard();

		dismissDialog();

		removeErrorView();

		if (activities.contains(this))
			activities.remove(this);
		if (App.getInstance().getActivities().contains(this))
			App.getInstance().getActivities().remove(this);
		
		super.onDestroy();
	}
}
