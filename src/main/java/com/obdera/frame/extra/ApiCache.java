/*
 * Records when a POST call last succeeded and reports whether that record is older than LEVEL1
 * days.
 */
package com.obdera.frame.extra;

import com.obdera.frame.constant.CacheLevel;

/**
 * 接口的上传时间：一天（CacheLevel.LEVEL1）内上传过的接口不再上传
 */
public class ApiCache {
	/**
	 * Milliseconds in a day; the long literal keeps the product in long arithmetic.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** 是否需要再请求：没有记录或记录已超过一天 */
	public static boolean isUpdateCache(int method, String url) {
		long last = AppPreference.getInstance().getLong(key(method, url), 0);
		// With no record, last is 0 and the elapsed time is the whole clock value, so a request is
		// due.
		return System.currentTimeMillis() - last > CacheLevel.LEVEL1 * DAY;
	}

	/** 记下接口刚刚请求成功 */
	public static void setNowCacheFlag(String url) {
		// Always stored under the POST method, so only isUpdateCache calls made with POST will
		// find it.
		AppPreference.getInstance().saveLong(key(com.android.volley.Request.Method.POST, url),
				System.currentTimeMillis());
	}

	private static String key(int method, String url) {
		return "api_cache_" + method + "_" + url;
	}
}
