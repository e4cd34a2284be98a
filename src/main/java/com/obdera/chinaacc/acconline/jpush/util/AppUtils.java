package com.obdera.chinaacc.acconline.jpush.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.obdera.chinaacc.acconline.jpush.JPushHistoryContentProvider;

public class AppUtils {

	/**
	 * 获取版本号
	 */
	public static int getVersionCode(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pinfo = null;
		try {
			pinfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int versionCode = pinfo.versionCode;
		return versionCode;
	}
	
	public static void sendLoginOrLoginOutBro(Context mContext,boolean isLogin){
		Intent intent = new Intent();
		if(isLogin){
			intent.setAction("com.obdera.chinaacc.acconline.Login");
		}else{
			intent.setAction("com.obdera.chinaacc.acconline.Logout");
		}
		mContext.sendBroadcast(intent);
	}
	
	public static int getMsgNoReadCount(Context context){
		int count = 0;
		Cursor cursor = context.getContentResolver().query(JPushHistoryContentProvider.URI_JPUSH_HISTORY,
				new String[] { "count(_id)" }, "state=?", new String[] { "0" }, null);
		if (cursor != null && cursor.moveToFirst()) {
			count = cursor.getInt(0);
			cursor.close();
		}
		return count;
	}

}
