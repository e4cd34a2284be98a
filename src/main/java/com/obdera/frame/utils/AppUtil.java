/*
 * Holds two app-level helpers: one finishes every activity the framework's activity manager holds
 * and then kills the process, and the other reads the app's signing certificate.
 */
package com.obdera.frame.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.obdera.frame.activity.ActivityManager;

/**
 * 应用工具
 */
public class AppUtil {

	/** 结束所有界面并退出进程 */
	public static void closeApp(Context context) {
		ActivityManager.getScreenManager().popAllActivity();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** 应用签名证书的字符串形式，没有签名时为空串 */
	@SuppressWarnings("deprecation")
	public static String getPublicKey(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			// Only the first signature is used, in the hex character form that
			// Signature.toCharsString produces; an unknown package also gives "".
			return signatures == null || signatures.length == 0 ? "" : signatures[0].toCharsString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
