/*
 * Keeps one location client per process that, once started, asks for a fix in battery-saving mode.
 * It stores the first received latitude and longitude in Preference and then stops itself.
 * getGPSLocation reads from Preference, so it returns whatever was last stored, which may be from
 * an earlier run or absent until a fix arrives. Construction only configures the client; start
 * must be called to get fresh coordinates.
 */
package com.obdera.analysis.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obdera.analysis.config.Preference;

public class GPSInfoUtil {
	private final static String TAG = "analysis";
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	private Preference preference;
	private static GPSInfoUtil util = null;

	public static GPSInfoUtil getInstance(Context context) {
		// The first caller's context builds the client; contexts passed on later calls are
		// ignored.
		if (util == null) {
			util = new GPSInfoUtil(context);
		}
		return util;
	}

	private GPSInfoUtil(Context context) {
		preference = Preference.getInstance(context);
		initGPS(context);
	}

	private void initGPS(Context context) {
		mLocationClient = new LocationClient(context);
		mMyLocationListener = new MyLocationListener();
		// 注册监听函数
		mLocationClient.registerLocationListener(mMyLocationListener);
		
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式为省电模式
		option.setCoorType("gcj02");// 设置返回的坐标类型为gcj02
		// The 1000 ms interval matters little here, because the listener stops the client after
		// the first fix.
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		mLocationClient.setLocOption(option);
		Logger.i(TAG, "初始化GPS系统成功");
	}

	public void start() {
		mLocationClient.start();
		Logger.i(TAG, "开始获取GPS坐标");
	}
	
	public String getGPSLocation() {	
		return preference.getGPSLocation();
	}

	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			preference.writeGPSLatitude(location.getLatitude()	+ "");
			preference.writeGPSLongitude(location.getLongitude() + "");
			mLocationClient.stop();
			Logger.i(TAG, "获取GPS坐标成功，经度：" + location.getLongitude()+"，纬度："+location.getLatitude()+"，关闭GPS定位");
			
		}
	}
}
