/*
 * Turns a timestamp into a relative Chinese label such as "3天前" by comparing the current calendar
 * fields with those of the date.
 */
package com.obdera.chinaacc.acconline.jpush;

import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
	public static String getShiCha(long time){
		Date date = new Date(time);
		return getCreateAt(date);
	}
	
	/**
	 * Fields are compared from year down to minute, and the first positive difference decides the
	 * label. Example: created in November (month 10) and now February (month 1) of the next year
	 * gives d = 12 - 10 + 1 = 3, so "3月前". Each field is compared on its own, so 23:50 yesterday
	 * gives "1天前". Equal or later times fall through to "1分钟前".
	 */
	public static String getCreateAt(Date create_at) { 
		String currAd = null; 
		Calendar calendar = Calendar.getInstance(); 
		int currAdDay = calendar.get(Calendar.YEAR); 
		int dAdDay = create_at.getYear() + 1900; 
		int currADMonth = calendar.get(Calendar.MONTH); 
		int dADMonth = create_at.getMonth(); 
		int currADDay = calendar.get(Calendar.DAY_OF_MONTH); 
		int dADDay = create_at.getDate();
		int currintHour = calendar.get(Calendar.HOUR_OF_DAY); 
		int dintHour =  create_at.getHours();
		int currMinHour = calendar.get(Calendar.MINUTE);
		int dMinHour = create_at.getMinutes();
		
		if ((currAdDay - dAdDay) > 0) { 
			int n = currAdDay - dAdDay; 
			if(n == 1){
				int d = 12- dADMonth + currADMonth;
				if(d < 12)
				currAd = d + "月前"; 
				else
				currAd = n + "年前";
			}else{
				currAd = n + "年前";
			}
		} else if ((currADMonth - dADMonth) > 0) { 
			int n = currADMonth - dADMonth; 
			currAd = n + "月前"; 
		} else if ((currADDay - dADDay) > 0) { 
			int n = currADDay - dADDay; 
			currAd = n + "天前"; 
		} else if ((currintHour - dintHour) > 0) {
			int n = currintHour - dintHour;
			currAd = n + "小时前";
		} else if ((currMinHour - dMinHour) > 0) {
			 int n = currMinHour - dMinHour;
			currAd = n + "分钟前";
		} else { 
			currAd = "1分钟前";
		} 
		return currAd; }
}
