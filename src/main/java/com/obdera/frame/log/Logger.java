/*
 * Wrapper over android.util.Log that drops every message while the public debug flag is false.
 */
package com.obdera.frame.log;

import android.util.Log;

/**
 * 日志工具，debug关闭时不输出
 */
public class Logger {
	public static boolean debug = true;

	public static void i(String tag, String msg) {
		// valueOf turns a null message into the text null, since Log rejects a null message.
		if (debug) Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (debug) Log.e(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (debug) Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, String format, Object... args) {
		// The string is formatted even when debug is false.
		d(tag, String.format(format, args));
	}

	public static void w(String tag, String msg) {
		if (debug) Log.w(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		if (debug) Log.v(tag, String.valueOf(msg));
	}
}
