/*
 * Null-tolerant emptiness check: true for null or a zero-length string, false for anything else,
 * including whitespace.
 */
package com.obdera.analysis.util;

/**
 * 文本工具
 */
public class TextUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
