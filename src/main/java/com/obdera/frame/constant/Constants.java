/*
 * Shared static values: fixed member strings, a mutable ANDROID_ID, two picture format codes, and
 * getSiteId, which turns the current BaseApplication.domain into a site id string.
 */
package com.obdera.frame.constant;

import com.obdera.frame.activity.BaseApplication;

/**
 * 公共变量
 */
public class Constants {
	
	public static final String MEMBERL_KEY = "YOUR_MEMBERL_KEY";
	public final static String MEMBERL_LEVEL = "android";
	
	/**
	 * Mutable and empty until some code assigns it.
	 */
	public static String ANDROID_ID = "";

	/**
	 * Compares with ==, that is by reference, so domain must hold one of the DoaminConstants
	 * values themselves; DoaminConstants.MED66 gives "5".
	 */
	public static String getSiteId() {
		String siteId = "1";
		if(BaseApplication.domain == DoaminConstants.CHINAACC) {
			siteId = "1";
		} else if(BaseApplication.domain == DoaminConstants.CHINALAWEDU) {
			siteId = "2";
		} else if(BaseApplication.domain == DoaminConstants.ZIKAO) {
			siteId = "3";
		} else if(BaseApplication.domain == DoaminConstants.JIANSHE99) {
			siteId = "4";
		} else if(BaseApplication.domain == DoaminConstants.MED66) {
			siteId = "5";
		} else if(BaseApplication.domain == DoaminConstants.G12E) {
			siteId = "6";
		} else if(BaseApplication.domain == DoaminConstants.FOR68) {
			siteId = "7";
		} else if(BaseApplication.domain == DoaminConstants.CNEDU) {
			siteId = "8";
		} else if(BaseApplication.domain == DoaminConstants.CHINATAT) {
			siteId = "9";
		} else {
			// ITAT, null and any other domain fall back to "1".
			siteId = "1";
		}
		return siteId;
	}
	
	//指定图片编码
	/*** 格式RGB_565 */
	public static final int RGB_565 = 0;
	/*** 格式RGBA_8888 */
	public static final int RGBA_8888 = 1;
}
