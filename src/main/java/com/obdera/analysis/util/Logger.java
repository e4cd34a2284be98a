package com.obdera.analysis.util;

import android.util.Log;

import com.obdera.analysis.CdeleduAgent;

/**
 * log工具类
 * 
 */
public class Logger {
	/**
	 * error
	 * 
	 * @param TAG
	 * @param msg
	 */
	public static void e(String TAG, String msg) {
		if (CdeleduAgent.getDebugMode()) {
			Log.e(TAG, msg);
		}
	}

	/**
	 * info
	 * 
	 * @param TAG
	 * @param msg
	 */
	public static void i(String TAG, String msg) {
		if (CdeleduAgent.getDebugMode()) {
			Log.i(TAG, msg);
		}
	}

	/**
	 * verbose
	 * 
	 * @param TAG
	 * @param msg
	 */
	public static void v(String TAG, String msg) {
		if (CdeleduAgent.getDebugMode()) {
			Log.v(TAG, msg);
		}
	}

	/**
	 * debug
	 * 
	 * @param TAG
	 * @param msg
	 */
	public static void d(String TAG, String msg) {
		if (CdeleduAgent.getDebugMode()) {
			Log.d(TAG, msg);
		}
	}

}
