/*
 * Turns the gap between two millisecond timestamps into a short Chinese "time ago" label. It uses
 * the largest fitting unit among minutes, hours, days, 30-day months and 360-day years, or "just
 * now" under a minute.
 */
package com.obdera.frame.jpush.util;

/**
 * 工具类
 */
public class TimeUtils {
    private static final long MILLIS_OF_1_DAY = 24 * 60 * 60 * 1000;
    private static final long MILLIS_OF_1_HOUR = 60 * 60 * 1000;
    private static final long MILLIS_OF_1_MINUTE = 60 * 1000;
    /**
     * The 30L forces long arithmetic, because 30 days is 2,592,000,000 ms, which exceeds the int
     * maximum of 2,147,483,647. The day, hour and minute products fit in an int.
     */
    private static final long MILLIS_OF_1_MONTH = 30L * 24 * 60 * 60 * 1000;
    private static final long MILLIS_OF_1_YEAR = 12L * 30 * 24 * 60 * 60 * 1000;

    /**
     * 返回时差
     *
     * @param msTimeBeforeNow 以某起算时间为起点的时间时刻
     * @return 多少年/月/天/小时/分钟前 或 "刚刚"
     */
    public static String getShiCha(long msTimeBeforeNow) {
        return getShiCha(System.currentTimeMillis(), msTimeBeforeNow);
    }

    /**
     * 返回时差
     *
     * @param msTimeNow       以某起算时间为起点的时间时刻或现在时刻
     * @param msTimeBeforeNow 以某起算时间为起点的时间时刻
     * @return 多少年/月/天/小时/分钟前 或 "刚刚"
     */
    public static String getShiCha(long msTimeNow, long msTimeBeforeNow) {
    	String result;
        // The absolute value means a future timestamp gives the same "ago" text as a past one.
        long shichadetime = Math.abs(msTimeNow - msTimeBeforeNow);
        if (shichadetime < MILLIS_OF_1_MINUTE) {
            result = "刚刚";
        } else if (shichadetime < MILLIS_OF_1_HOUR) {
            // Integer division truncates. For example, 119 seconds is 119000 / 60000 = 1 minute.
            long m = shichadetime / MILLIS_OF_1_MINUTE;
            result = String.format("%d分钟前", m);

        } else if (shichadetime < MILLIS_OF_1_DAY) {
            // For example, a 90-minute gap of 5,400,000 ms is at least an hour and under a day, so
            // 5400000 / 3600000 = 1 gives "1小时前".
            long h = shichadetime / MILLIS_OF_1_HOUR;
            result = String.format("%d小时前", h);

        } else if (shichadetime < MILLIS_OF_1_MONTH) {
            long day = shichadetime / MILLIS_OF_1_DAY;
            result = String.format("%d天前", day);

        } else if (shichadetime < MILLIS_OF_1_YEAR) {
            long month = shichadetime / MILLIS_OF_1_MONTH;
            result = String.format("%d月前", month);

        } else {
            // A year here is 12 × 30 = 360 days, so a gap of 365 days already reads as 1 year.
            long year = shichadetime / MILLIS_OF_1_YEAR;
            result = String.format("%d年前", year);
        }
        return result;
    }
}
