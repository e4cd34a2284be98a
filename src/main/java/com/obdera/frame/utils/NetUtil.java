/*
 * Answers network questions from the ConnectivityManager's active network. A missing service or no
 * active network reads as not available, not Wi-Fi, and an empty type.
 */
package com.obdera.frame.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetUtil {

	/** 是否有可用网络 */
	public static boolean detectAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Only the network type is checked here, whereas detectAvailable also requires the network
		// to be connected.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 当前网络类型：wifi、mobile，无网络为空串 */
	public static String getCurrentNetType(Context context) {
		return PhoneUtil.getNetWork(context);
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
