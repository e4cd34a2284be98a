/*
 * Checks whether a package is installed by asking the package manager for its info; a lookup
 * failure means not installed.
 */
package com.obdera.frame.share;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 分享用到的工具
 */
public class Util {

	public static boolean isQQInstalled(Context context) {
		return isApkInstalled(context, "com.tencent.mobileqq");
	}

	public static boolean isApkInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
