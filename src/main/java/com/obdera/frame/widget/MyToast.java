/*
 * Static helpers that show toasts, but only when UiUtil.isMainThread returns true; calls from any
 * other thread show nothing. The plain overloads use the short duration, showLong the long one,
 * and showAtCenter places a short toast at the screen center.
 */
package com.obdera.frame.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.obdera.frame.utils.UiUtil;

public class MyToast {
	public static void show(Context context, int resid) {
		show(context, resid, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, CharSequence msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, int resid) {
		show(context, resid, Toast.LENGTH_LONG);
	}

	public static void showLong(Context context, CharSequence msg) {
		show(context, msg, Toast.LENGTH_LONG);
	}

	public static void showAtCenter(Context context, CharSequence msg) {
		if (UiUtil.isMainThread()) {
			Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			// Zero x and y offsets keep the toast exactly centered.
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	public static void showAtCenter(Context context, int resid) {
		if (UiUtil.isMainThread()) {
			Toast toast = Toast.makeText(context, resid, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * type is passed straight through as the Toast duration, such as Toast.LENGTH_SHORT or
	 * LENGTH_LONG.
	 */
	public static void show(Context context, int resid, int type) {
		if (UiUtil.isMainThread()) {
			Toast.makeText(context, resid, type).show();
		}
	}

	public static void show(Context context, CharSequence msg, int type) {
		if (UiUtil.isMainThread()) {
			Toast.makeText(context, msg, type).show();
		}
	}
}
