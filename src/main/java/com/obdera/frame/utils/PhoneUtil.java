/*
 * Reads device and app facts: manifest meta-data, version name and code from the package manager,
 * Build fields, screen size, carrier and network type. Lookups that can fail or come back null are
 * turned into "" or 0, so those callers get a value rather than null.
 */
package com.obdera.frame.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 手机与应用信息工具
 */
public class PhoneUtil {

	/** 清单meta-data APPKEY */
	public static String getAppKey(Context context) {
		return getMetaData(context, "APPKEY");
	}

	/** 清单meta-data CHANNEL */
	public static String getChannelID(Context context) {
		return getMetaData(context, "CHANNEL");
	}

	/** 清单meta-data UNION（联盟ID） */
	public static String getUnionID(Context context) {
		return getMetaData(context, "UNION");
	}

	private static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Any value type is turned into text, so integer meta-data of 123 gives "123"; a
			// missing key or missing meta-data block gives "".
			if (info.metaData != null && info.metaData.get(name) != null) {
				return String.valueOf(info.metaData.get(name));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Null lets getVerName and getVerCode fall back to "" and 0.
			return null;
		}
	}

	public static String getVerName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static int getVerCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Returning 0 on failure means a version check such as Updater's treats any positive
		// server version code as newer.
		return info == null ? 0 : info.versionCode;
	}

	public static String getAndroidID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** 设备唯一标识：ANDROID_ID，没有时用设备型号与序列号 */
	public static String getDeviceUniqueID(Context context) {
		String id = getAndroidID(context);
		if (StringUtil.isEmpty(id)) {
			// Without an ANDROID_ID the id is the manufacturer, model and build fingerprint joined
			// with no separator.
			id = Build.MANUFACTURER + Build.MODEL + Build.FINGERPRINT;
		}
		return id;
	}

	public static String getBrandModel(Context context) {
		return Build.BRAND + " " + Build.MODEL;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getPhoneVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 分辨率，如 480*800 */
	public static String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width comes first, in pixels as the display currently reports them, so a 720 by 1280
		// portrait screen gives "720*1280" and rotating it swaps the two.
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static String getOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String name = tm == null ? null : tm.getNetworkOperatorName();
		return name == null ? "" : name;
	}

	/** 网络类型：wifi、mobile，无网络为空串 */
	public static String getNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Any active network that is not Wi-Fi, ethernet included, is reported as "mobile".
		return info == null ? "" : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}
}
