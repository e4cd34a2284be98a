/*
 * Gives the current time in milliseconds, or formats the current time or a given date with two
 * shared formatters in the device's default time zone.
 */
package com.obdera.analysis.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间日期工具类
 * 
 * 
 */
public class TimeUtil {
	private final static SimpleDateFormat dateFormater_hms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final static SimpleDateFormat dateFormater_nohms = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 获取系统的当前时间戳(单位:毫秒)
	 * 
	 * @return
	 */
	public static long getTimemillisecond() {
		// Wall-clock milliseconds, which the operation upload concatenates with its key for
		// signing.
		long timeMillis = System.currentTimeMillis();
		return timeMillis;
	}

	/**
	 * 获取当前日期，格式为yyyy-MM-dd HH:mm:ss
	 * 
	 * @return
	 */
	public static String getCurrentDate() {
		Date date = new Date();
		return dateFormater_hms.format(date);
	}

	/**
	 * 获取 yyyy-MM-dd格式日期字符串
	 * 
	 * @param date
	 * @return
	 */
	public static String getDateString(Date date) {
		if (date != null) {
			return dateFormater_nohms.format(date);
		}
		// A null date yields an empty string rather than an exception.
		return "";

	}
}
