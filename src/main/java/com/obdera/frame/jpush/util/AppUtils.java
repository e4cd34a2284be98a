/*
 * Helpers that open this app's launcher activity and tell large screens from small ones.
 */
package com.obdera.frame.jpush.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 推送用到的应用工具
 */
public class AppUtils {

	/** 打开应用（启动界面） */
	public static void launch(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			// NEW_TASK lets this start from a context that is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** 是否平板（大屏） */
	public static boolean isPad(Context context) {
		// The mask keeps the size bits; LARGE and XLARGE both count as a pad.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
