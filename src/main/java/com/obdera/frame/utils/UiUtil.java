package com.obdera.frame.utils;

import android.content.Context;
import android.os.Looper;
import android.util.DisplayMetrics;

/**
 * 界面工具：按480*800的设计尺寸缩放
 */
public class UiUtil {
	public static float SCALE_X = 1;
	public static float SCALE_Y = 1;
	public static float DENSITY = 1;

	/** 由屏幕尺寸计算缩放比例 */
	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		SCALE_X = dm.widthPixels / 480f;
		SCALE_Y = dm.heightPixels / 800f;
		DENSITY = dm.density;
	}

	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}
}
