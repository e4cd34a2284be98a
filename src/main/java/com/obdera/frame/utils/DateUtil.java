/*
 * Converts between Date objects and text in fixed patterns, and turns the gap between a given
 * moment and the current clock into short Chinese relative descriptions. Most formatting and
 * parsing helpers build a new SimpleDateFormat on each call. getDate, checkTime and getCurrentDate
 * reuse three static formatters instead. getDate and checkTime try the yyyy-MM-dd HH:mm:ss pattern
 * first and fall back to the US-locale pattern. The relative descriptions work in whole seconds
 * and compare against fixed minute, hour, day, 30-day month and 360-day year constants.
 */
package com.obdera.frame.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class DateUtil {

	public static final String PATTERN_YMD = "yyyy-MM-dd",
			PATTERN_FYMDHMS = "yyyy/MM/dd",
			PATTERN_YMDHMS = "yyyy-MM-dd HH:mm:ss",
			PATTERN_MDYHMS = "MM/dd/yyyy HH:mm:ss",
			PATTERN_HMS = "HH:mm:ss",
			PATTERN_HM = "HH:mm",
			PATTERN_DISPMDYHM = "yy'年'MMMd'日' HH'时'mm'分'",
			PATTERN_DISPMDY = "yy'年'MMMd'日'",
			PATTERN_MDY = "MM/dd/yyyy",
			PATTERN_MD = "MM-dd";

	/**
	 * Any exception thrown while building the format or formatting is caught and printed, so an
	 * invalid pattern yields the empty string rather than an exception.
	 */
	public static String getString(Date date, String patten) {
		String str = "";
		try {
			SimpleDateFormat format = new SimpleDateFormat(patten);
			str = format.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	public static String getString(Date date) {
		return getString(date, PATTERN_YMDHMS);
	}

	public static String getDateString(Date date) {
		return getString(date, PATTERN_YMD);
	}

	public static Date toDate(String text) {
		return toDate(text, PATTERN_YMD);
	}

	/**
	 * A failed parse is caught and replaced by the current moment, so callers cannot tell bad text
	 * apart from the present time.
	 */
	public static Date toDate(String text, String pattern) {
		Date date = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			date = format.parse(text);
		} catch (Exception e) {
			e.printStackTrace();
			date = new Date();
		}
		return date;
	}

	/**
	 * The three static formatters are shared by every caller of getDate, checkTime and
	 * getCurrentDate.
	 */
	private static final SimpleDateFormat dateFormater_hms = new SimpleDateFormat(PATTERN_YMDHMS);

	private static final SimpleDateFormat dateFormater_nohms = new SimpleDateFormat(PATTERN_YMD);

	/**
	 * This layout matches the text produced by Date.toString, read with English day and month
	 * names.
	 */
	private static final SimpleDateFormat dateFormater_us = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);

	/**
	 * Returns null when StringUtil.isNotNull rejects the text or when neither the local pattern
	 * nor the US pattern can parse it.
	 */
	public static Date getDate(String dateString) {
		Date date = null;
		if (StringUtil.isNotNull(dateString)) {
			try {
				date = dateFormater_hms.parse(dateString);
			} catch (ParseException e) {
				try {
					date = dateFormater_us.parse(dateString);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			}
		}
		return date;
	}

	/**
	 * 获得当前时间至指定时间的天数
	 */
	@SuppressWarnings("deprecation")
	public static int getDayNums(String dateString) {
		// Returns -1 when the text is rejected. Unparseable yyyy-MM-dd text becomes the current
		// moment through toDate.
		int day, diff = -1;
		if(StringUtil.isNotNull(dateString)) {
			Date date = toDate(dateString);
			if (date != null) {
				Calendar c = Calendar.getInstance();
				// Date.getYear counts from 1900, hence the added 1900. A current year later than
				// the date's year caps the result at 31.
				int years_diff = c.get(Calendar.YEAR) - (date.getYear() + 1900);
				if (years_diff <= 0) {
					// Date.getMonth and Calendar.MONTH are both zero-based. A current month later
					// than the date's month, within the same year, also gives 31.
					int month_diff = years_diff * 12 + c.get(Calendar.MONTH) - date.getMonth();
					if (month_diff <= 0) {
						day = c.get(Calendar.DAY_OF_MONTH) - date.getDate();
						// A day difference counts only within the same month and only when
						// positive. For example, today the 20th and the date the 15th gives 5,
						// while the 20th against the 25th gives 0.
						diff = day >0 && month_diff == 0 ?day:0;
					} else {
						diff = 31;
					}
				} else {
					diff = 31;
				}
			}
		}
		return diff;
	}
	/**
	 * 将 yyyy-MM-dd HH:mm:ss 格式的时间转换为距今的友好描述
	 */
	public static String timeToString(String utcTime) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date nowDate = null;

		try {
			nowDate = df.parse(utcTime);
		} catch (ParseException e) {
			e.printStackTrace();
			// Text that does not parse has no description.
			return "";
		}

		Date newDate = new Date();

		long between = newDate.getTime() - nowDate.getTime();

		// All spans are truncated to whole units. A 5-hour gap gives day 0 and hour 5, so the
		// result is "5小时前". Anything under an hour is "刚刚".
		int day = (int) (between / 1000 / 60 / 60 / 24);
		int hour = (int) (between / 1000 / 60 / 60);
		int month = (int) (between / 1000 / 60 / 60 / 24 / 30);
		int year = (int) (between / 1000 / 60 / 60 / 24 / 30 / 365);
		String timeString = "";
		if (day == 0) {
			hour = (int) (between / 1000 / 60 / 60);
			if (hour == 0) {
				timeString = "刚刚";
			} else {
				timeString = hour + "小时前";
			}
		} else if (day < 30 && day > 0) {
			timeString = day + "天前";
		} else if (day >= 30) {
			timeString = month + "月前";
		} else if (day >= 365) {
			timeString = year + "年前";
		}
		return timeString;
	}
	
	public static String getDate() {
		Calendar now = Calendar.getInstance();
		// The month gets +1 because Calendar.MONTH is zero-based. No zero padding is added, so
		// month 3, day 5 renders as "-3-5".
		return now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DATE);
	}

	public static String getDateAndMinute(){
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return simple.format(calendar.getTime());
	}

	public static String getFullDate() {
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return simple.format(new Date());
	}

	/**
	 * These constants are in seconds, because the relative methods divide millisecond times by
	 * 1000 before comparing.
	 */
	private final static long ONE_MINUTE = 60;

	private final static long ONE_HOUR = 3600;

	private final static long ONE_DAY = 86400;

	private final static long ONE_MONTH = ONE_DAY * 30;

	/**
	 * A year here is twelve 30-day months, which is 360 days.
	 */
	private final static long ONE_YEAR = ONE_MONTH * 12;

	/**
	 * <pre>
	 * 	其他类型的时间转换成创建时间一样的友好类型：(单位：秒，分钟，小时，天，月，年)。
	 * </pre>
	 */
	public static String getCreateAt(Date createAt) {
		Calendar c = Calendar.getInstance();
		c.setTime(createAt);
		long createSecond = createAt.getTime() / 1000;
		long now = new Date().getTime() / 1000;
		long between = now - createSecond;
		String ret = "";
		// Each bound is inclusive. Exactly 60 s still gives "刚刚", and exactly 3600 s gives
		// "60分钟前". "昨天" covers a span of just over 24 h up to 48 h, not the previous calendar day.
		if (between <= ONE_MINUTE) {
			ret = "刚刚";
		} else if (between <= ONE_HOUR) {
			ret = (between / ONE_MINUTE) + "分钟前";
		} else if (between <= ONE_DAY) {
			ret = (between / ONE_HOUR) + "小时前";
		} else if (between <= 2 * ONE_DAY) {
			ret = "昨天";
		} else if (between <= 3 * ONE_DAY) {
			ret = "前天";
		} else if (between <= ONE_MONTH) {
			long day = between / ONE_DAY;
			ret = day + "天前";
		} else if (between <= ONE_YEAR) {
			long remainder = between % ONE_MONTH;
			// A span of 75 days gives 2 whole months, so "2个月前".
			long month = between / ONE_MONTH;
			long day = remainder / ONE_DAY;
			ret = month + "个月前";
		} else {
			long year = between / ONE_YEAR;
			int month = c.get(Calendar.MONTH) + 1;
			ret = year + "年前";
		}
		return ret;
	}

	/**
	 * <pre>
	 * 	距截止时间的剩余时间转换成友好类型：(单位：分钟，小时，天)。
	 * </pre>
	 */
	public static String fromDeadline(Date deadline) {
		long deadlineSecond = deadline.getTime() / 1000;
		long now = new Date().getTime() / 1000;
		// The result is positive while the deadline is still ahead of the clock.
		long between = deadlineSecond - now;
		String ret = "";
		if (between <= ONE_HOUR) {
			ret = "只剩下" + between / ONE_MINUTE + "分钟";
		} else if (between <= ONE_DAY) {
			ret = "只剩下" + between / ONE_HOUR + "小时"
					+ between % ONE_HOUR / ONE_MINUTE + "分钟";
		} else {
			// The remaining seconds split into days, leftover hours and leftover minutes. For
			// example, 90061 s gives 1 day, 1 hour, 1 minute.
			long havingDay = between / ONE_DAY;
			long havingHour = between % ONE_DAY / ONE_HOUR;
			long havingMinute = between % ONE_DAY % ONE_HOUR / ONE_MINUTE;
			ret = "只剩下" + havingDay + "天" + havingHour + "小时" + havingMinute
					+ "分钟";
		}
		return ret;
	}

	/**
	 * 判断给定字符串时间是否晚于当前时间
	 * 
	 * @param sdate
	 * @return boolean
	 */
	public static boolean checkTime(String sdate) {
		boolean b = false;
		if (StringUtil.isNotNull(sdate)) {
			Date time = new Date();
			Date nowDate = time;
			Date beforeDate = null;
			try {
				// Returns true only when the parsed moment is strictly after now. If both patterns
				// fail to parse, the result is false.
				beforeDate = dateFormater_hms.parse(sdate);
				if (nowDate.before(beforeDate)) {
					b = true;
				}
			} catch (ParseException e) {
				try {
					beforeDate = dateFormater_us.parse(sdate);
					if (nowDate.before(beforeDate)) {
						b = true;
					}
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			}
		}
		return b;
	}

	/** 返回当前的时间 精确到秒 格式形如 yyyy-MM-dd HH:mm:ss*/
	public static String getCurrentDate() {
		String currentDate = "";

		Date curDate = new Date();
		currentDate = dateFormater_hms.format(curDate);
		return currentDate;
	}

	/**
	 * 判断给定时间距离当前时间多少天--今天，昨天，前天等
	 */
	public static String toToday(Date date){
		long compareSecond = date.getTime() / 1000;
		long now = new Date().getTime() / 1000;
		long between = now - compareSecond;
		String ret = "";
		if (between <= ONE_HOUR) {
			ret =  between / ONE_MINUTE  + "分钟";
		} else if (between <= ONE_DAY) {
			ret =  between / ONE_HOUR  + "小时"
					+ between % ONE_HOUR / ONE_MINUTE + "分钟";
		} else if (between <= 2 * ONE_DAY) {
			// The first day is subtracted and the leftover is shown as hour and minute. For
			// example, 30 hours gives "昨天6点0分".
			ret = "昨天" + (between - ONE_DAY) / ONE_HOUR
					+ "点" + (between - ONE_DAY) % ONE_HOUR / ONE_MINUTE + "分";
		} else if (between <= 3 * ONE_DAY) {
			between =  between - (2 * ONE_DAY);
			ret = "前天" + between / ONE_HOUR + "点"
					+ between % ONE_HOUR / ONE_MINUTE + "分";
		} else if (between <= ONE_MONTH) {
			long day = between / ONE_DAY;
			long havingHour = between % ONE_DAY / ONE_HOUR;
			long havingMinute = between % ONE_DAY % ONE_HOUR / ONE_MINUTE;
			ret =   + day + "天前" + havingHour + "点" + havingMinute + "分";
		} else if (between <= ONE_YEAR) {
			// Months are 30 days long here. For example, 40 days and 2 hours gives "1个月10天2点0分前".
			long month = between / (30 * ONE_DAY);
			long day = between % (30 * ONE_DAY) / ONE_DAY;
			long havingHour = between % (30 * ONE_DAY) % ONE_DAY / ONE_HOUR;
			long havingMinute = between % (30 * ONE_DAY) % ONE_DAY % ONE_HOUR / ONE_MINUTE;
			ret =  + month + "个月" + day + "天" + havingHour + "点" + havingMinute + "分前";
		} else {
			// Years are 360 days long, matching ONE_YEAR.
			long year = between / (12 * 30 * ONE_DAY);
			long month = between % (12 * 30 * ONE_DAY) / (30 * ONE_DAY);
			long day = between % (12 * 30 * ONE_DAY) % (30 * ONE_DAY) / ONE_DAY;
			ret =  + year + "年前" + month + "月" + day + "天";
		}
		return ret;
	}

	/**
	 * Created once at class load and never refreshed, so getYear, getMonth, getDay and
	 * getDateAndMinute report the moment this class was loaded, not the current
	 * time.
	 */
	public static Calendar calendar = Calendar.getInstance();

	/** 返回当前的年份*/
	public static String getYear() {
		return calendar.get(Calendar.YEAR) + "";
	}

	/** 返回当前的月份*/
	public static String getMonth() {
		return calendar.get(Calendar.MONTH) + 1 + "";
	}

	/** 返回当前的天数*/
	public static String getDay() {
		return calendar.get(Calendar.DATE) + "";
	}

	/** 返回当前的小时数*/
	public static String get24Hour() {
		// The hour, minute and second getters read the same static calendar as getYear, so they
		// report values captured when that field was set.
		return calendar.get(Calendar.HOUR_OF_DAY) + "";
	}

	/** 返回当前的分钟数*/
	public static String getMinute() {
		return calendar.get(Calendar.MINUTE) + "";
	}

	/** 返回当前的秒数*/
	public static String getSecond() {
		return calendar.get(Calendar.SECOND) + "";
	}

}
