/*
 * Holds screen scale factors and a few view helpers. init must run before SCALE_X, SCALE_Y and
 * DENSITY are read, or they stay 1. getString and getDrawable need BaseApplication.mContext to be
 * set.
 */
package com.obdera.frame.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;

import com.obdera.frame.activity.BaseApplication;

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
		// Example: a 720 by 1280 screen gives SCALE_X 1.5 and SCALE_Y 1.6.
		SCALE_Y = dm.heightPixels / 800f;
		DENSITY = dm.density;
	}

	public static String getString(int resId) {
		return BaseApplication.mContext.getString(resId);
	}

	public static Drawable getDrawable(int resId) {
		return BaseApplication.mContext.getResources().getDrawable(resId);
	}

	/** 扩大view的点击区域（像素） */
	public static void expandViewTouchDelegate(final View view, final int top, final int bottom, final int left,
			final int right) {
		((View) view.getParent()).post(new Runnable() {
			@Override
			public void run() {
				// The work is posted to the parent so the hit rectangle is read after layout. A
				// parent holds one TouchDelegate, so expanding a second child of the same parent
				// replaces the first.
				Rect bounds = new Rect();
				view.getHitRect(bounds);
				bounds.top -= top;
				bounds.bottom += bottom;
				bounds.left -= left;
				bounds.right += right;
				((View) view.getParent()).setTouchDelegate(new TouchDelegate(bounds, view));
			}
		});
	}

	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}
}
