/*
 * String checks in which whitespace-only text counts as empty, plus a pass-through to RequestApi
 * for building request URLs.
 */
package com.obdera.frame.utils;

import com.obdera.frame.extra.RequestApi;

import java.util.Map;

/**
 * 字符串工具
 */
public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** 不为null、空串或"null" */
	public static boolean isNotNull(String s) {
		// The "null" test trims and ignores case, so " NULL " is rejected too.
		return !isEmpty(s) && !"null".equalsIgnoreCase(s.trim());
	}

	/** 拼接带参数的请求地址 */
	public static String getRequestUrl(String url, Map<String, String> params) {
		return RequestApi.getRequestUrl(url, params);
	}
}
