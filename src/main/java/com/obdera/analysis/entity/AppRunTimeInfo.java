/*
 * Gathers device and application facts once and hands the same object back on every later call.
 * getInstance builds the object on its first call, filling it from PhoneUtil, NetUtil and
 * TimeUtil, logging the collection and caching it in a static field; later calls return that
 * object and ignore both arguments. Values such as network type and run time therefore describe
 * the moment of the first call. The context lives in a static field that every instance reads and
 * writes through getContext and setContext.
 */
package com.obdera.analysis.entity;

import android.content.Context;

import com.obdera.analysis.util.Logger;
import com.obdera.analysis.util.NetUtil;
import com.obdera.analysis.util.PhoneUtil;
import com.obdera.analysis.util.TimeUtil;

/**
 * 应用程序运行时信息
 * 
 */
public class AppRunTimeInfo {

	/**
	 * Every field starts as an empty string, not null; uid is the only one getInstance does not
	 * set, so it stays empty until setUid is called.
	 */
	private String uid = ""; // 用户 ID
	private String runTime = "";// 运行时间
	private String appKey = "";// 应用程序标识
	private String netType = "";// 网络类型
	private String mobileSystem = "";// 移动终端的编号
	private String mobileModel = "";// 移动终端的类型
	private String systemVersion = "";// 系统版本信息
	private String appVersion = "";// 应用程序版本
	private String operator = "";// 运营商
	private String deviceId = "";// 设备ID
	private String resolution = "";// 分辨率

	// 应用程序上下文
	public static Context context;
	/**
	 * Null until the first getInstance call and never reset by this class.
	 */
	private static AppRunTimeInfo appRunTimeInfo = null;

	/**
	 * 获取应用程序运行时信息，首次调用时收集
	 * 
	 * @param context
	 *            上下文
	 * @param mobileSystem
	 *            移动终端系统
	 * @return 运行时信息
	 */
	public static AppRunTimeInfo getInstance(Context context,
			MobileSystem mobileSystem) {
		if (appRunTimeInfo == null) {
			appRunTimeInfo = new AppRunTimeInfo();
			appRunTimeInfo.setContext(context);
			appRunTimeInfo.setAppKey(PhoneUtil.getAppKey(context)); // 应用程序标识
			appRunTimeInfo.setAppVersion(PhoneUtil.getVerName(context)); // 应用程序版本名称
			appRunTimeInfo.setDeviceId(PhoneUtil.getDeviceUniqueID(context)); // 设备ID
			appRunTimeInfo.setMobileModel(PhoneUtil.getPhoneModel()); // 移动终端的类型
			// Concatenating with an empty string turns whatever getValues returns into text.
			appRunTimeInfo.setMobileSystem(mobileSystem.getValues() + ""); // 移动终端系统
			// Captured once, so a later change of network is not reflected in this object.
			appRunTimeInfo.setNetType(NetUtil.getCurrentNetType(context)); // 网络类型
			appRunTimeInfo.setOperator(PhoneUtil.getOperator(context)); // 设置运营商
			appRunTimeInfo.setResolution(PhoneUtil.getResolution(context)); // 设置分辨率
			// Time of the first collection, not of any later call.
			appRunTimeInfo.setRunTime(TimeUtil.getCurrentDate()); // 运行时间
			appRunTimeInfo.setSystemVersion(PhoneUtil.getSystemVersion()); // 系统版本信息

			Logger.i("analysis", "收集AppRun信息");
		}
		return appRunTimeInfo;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getRunTime() {
		return runTime;
	}

	public void setRunTime(String runTime) {
		this.runTime = runTime;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getNetType() {
		return netType;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}

	public String getMobileSystem() {
		return mobileSystem;
	}

	public void setMobileSystem(String mobileSystem) {
		this.mobileSystem = mobileSystem;
	}

	public String getMobileModel() {
		return mobileModel;
	}

	public void setMobileModel(String mobileModel) {
		this.mobileModel = mobileModel;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Writes the static field, so a call on any instance changes the context seen by all of them.
	 */
	public void setContext(Context context) {
		AppRunTimeInfo.context = context;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

}
