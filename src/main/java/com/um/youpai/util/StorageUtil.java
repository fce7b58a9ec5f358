package com.um.youpai.util;

import android.content.Context;
import android.os.Environment;

import com.um.crash.TimeUtil;
import com.um.widget.CommonDialog;

import java.io.File;

public final class StorageUtil {

	public static boolean isAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Free megabytes on external storage: -1 when it isn't mounted, -2 when it can't be read. */
	public static int getFreeSpace() {
		if (!isAvailable()) {
			return -1;
		}
		try {
			return (int) (new File(PathConfig.sdcardDir).getUsableSpace() / (1024 * 1024));
		} catch (Exception e) {
			return -2;
		}
	}

	public static int getAvailableSpace() {
		return getFreeSpace();
	}

	/** Shows a message dialog (with the waiting animation when waiting is set) and returns it. */
	public static CommonDialog createDialog(Context context, String message, boolean transparent,
			boolean waiting) {
		return createDialog(context, message, transparent, waiting, true);
	}

	public static CommonDialog createDialog(Context context, String message, boolean transparent,
			boolean waiting, boolean cancelable) {
		CommonDialog dialog = new CommonDialog(context, transparent);
		dialog.setMessage(message);
		dialog.setWaiting(waiting);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}

	public static CommonDialog showMessage(Context context, String message, boolean transparent,
			boolean waiting) {
		return createDialog(context, message, transparent, waiting);
	}

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(Context context, float dip) {
		return dip2px(context, dip);
	}

	public static int dp2px(Context context, float dip) {
		return dip2px(context, dip);
	}

	public static int dpToPx(Context context, float dip) {
		return dip2px(context, dip);
	}

	public static String concat(CharSequence... parts) {
		StringBuilder sb = new StringBuilder();
		for (CharSequence s : parts) {
			sb.append(s);
		}
		return sb.toString();
	}

	public static String join(String... parts) {
		return concat(parts);
	}

	public static String joinStrings(String... parts) {
		return concat(parts);
	}

	public static String formatNow(String pattern) {
		return TimeUtil.formatNow(pattern);
	}

	/** Lower-case hex MD5. */
	public static String digest(String s) {
		return FileNameUtil.hash(s);
	}

	/** The digest of the parts joined in order. */
	public static String sign(String[] parts) {
		return digest(concat(parts));
	}

	/** Rounds a device orientation in degrees to the nearest of 0, 90, 180 and 270. */
	public static int normalizeAngle(int orientation) {
		return ((orientation + 45) / 90 * 90) % 360;
	}
}
