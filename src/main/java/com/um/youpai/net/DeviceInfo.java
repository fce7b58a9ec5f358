/*
 * Collects device and app identity into a lazily built singleton. init reads the package version
 * name, derives a user agent and a numeric version code, and has buildRequestInfo assemble a
 * URL-style query string of device fields. The static helpers for IMEI, platform, model and
 * manufacturer feed that builder and can also be called directly. getInstance needs a Context and
 * re-runs init while the query string is still null.
 */
package com.um.youpai.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.um.youpai.util.AppConfig;
import com.um.youpai.util.NetworkUtil;
import com.um.youpai.util.StorageUtil;

import java.util.Locale;

public class DeviceInfo {

	private static DeviceInfo instance = null;

	private String versionName = null;
	private String userAgent = null;
	private String requestInfo = null;
	private String imei = null;
	private String imsi = null;
	private int versionCode = 0;

	private DeviceInfo() {

	}

	public static final DeviceInfo getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceInfo();
			instance.init(context);
		}
		// A second init runs whenever the cached query string is still null, so the instance is
		// rebuilt rather than returned without it.
		if (instance.requestInfo == null) {
			instance.init(context);
		}
		return instance;
	}

	/**
	 * Prefers the IMEI already cached on the singleton; otherwise it falls back from the telephony
	 * device id to the android_id setting and then to a fixed default, and adjusts the length: a
	 * 15-character id gets one "0" appended to reach 16, and one longer than 16 is cut to its
	 * first 15 characters.
	 */
	public static String getImei(Context context) {
		String imei = null;
		if (instance != null)
			imei = instance.getImei();

		if (TextUtils.isEmpty(imei)) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telephonyManager.getDeviceId();
			if (imei == null || imei.length() == 0) {
				imei = Settings.System.getString(context.getContentResolver(), "android_id");
				if (imei == null || imei.length() == 0) {
					imei = "0000000000000000";
				}
			}
			if (imei.length() < 16) {
				imei += "0";
			} else if (imei.length() > 16) {
				imei = imei.substring(0, 15);
			}
		}

		return imei;
	}

	private void init(Context context) {
		versionName = null;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// For example, version name "2.1" gives "ANDROID-2.1".
		userAgent = ((new StringBuilder("ANDROID-")).append(versionName)).toString();
		requestInfo = buildRequestInfo(context);
		versionCode = 0;
		// Packs each dotted part into its own byte, highest part first, leaving the lowest byte
		// empty: "1.2.3" gives 1<<24 + 2<<16 + 3<<8 = 16909056. A non-numeric part makes parseInt
		// throw.
		String[] version = versionName.split("\\.");
		for (int i = 0; i < version.length; i++) {
			versionCode += Integer.parseInt(version[i]) << (version.length - i) * 8;

		}

	}

	public static String getPlatform() {
		return StorageUtil.concat(new CharSequence[] { "and_", String.valueOf(android.os.Build.VERSION.SDK_INT) }).toString();
	}

	/**
	 * Builds "key=value" pairs joined by "&", then turns every space into an underscore; returns
	 * null when context is null. As a side effect it stores imei and imsi on the instance for the
	 * getters.
	 */
	private String buildRequestInfo(Context context) {
		String ret = null;
		if (context != null) {
			String mLanguage;
			TelephonyManager tm = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
			imei = getImei(context);

			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;

			StringBuilder sb = new StringBuilder();
			imsi = tm.getSubscriberId();
			// A missing subscriber id is sent as an empty value rather than the text "null".
			imsi = imsi == null ? "" : imsi;
			String operator = tm.getNetworkOperator();
			// op is 0, 1 or 2 for the listed groups of operator codes and -1 for any other code,
			// including an empty one.
			int op;
			if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
				op = 0;
			} else {
				if (operator.equals("46001")) {
					op = 1;
				} else {
					if (operator.equals("46003") || operator.equals("460003")) {
						op = 2;
					} else {
						op = -1;
					}
				}
			}

			Locale language = context.getResources().getConfiguration().locale;
			// cc is "86" only for a locale equal to Locale.CHINA in both language and country; any
			// other locale gives "0".
			if (language.equals(Locale.CHINA)) {
				mLanguage = "86";
			} else {
				mLanguage = "0";
			}
			sb.append("imei=").append(imei).append("&pf=").append(getPlatform()).append("&md=").append(getModel()).append("&mf=")
					.append(getManufacturer()).append("&sw=").append(screenWidth).append("&sh=").append(screenHeight).append("&ttp=")
					.append(2).append("&imsi=").append(imsi).append("&op=").append(op).append("&cc=").append(mLanguage).append("&sc=")
					.append(0).append("&nt=").append(NetworkUtil.getNetworkType()).append("&apid=").append(AppConfig.appId).append("&aid=").append(AppConfig.appId)
					.append("&ver=").append(versionName).append("&abd=")
					.append(AppConfig.compileDate).append("&rbd=").append(AppConfig.compileDate).append("&mokapver=").append(6);

			ret = sb.toString().replaceAll(" ", "_");
		}

		return ret;
	}

	/**
	 * Spaces are removed from the model here, whereas spaces elsewhere in the query string become
	 * underscores.
	 */
	public static String getModel() {
		return Build.MODEL.replaceAll(" ", "").toString();
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public String getRequestInfo() {
		return requestInfo;
	}

	public String getImei() {
		return imei;
	}

	public int getVersionCode() {
		return versionCode;
	}

}
