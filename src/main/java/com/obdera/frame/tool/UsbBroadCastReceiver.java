/*
 * Reacts to SD card broadcasts: on eject it closes the app, and on mount it reopens the SD-card
 * database, but only while at least one activity is tracked as open.
 */
package com.obdera.frame.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.db.DBHelper;
import com.obdera.frame.log.Logger;
import com.obdera.frame.utils.AppUtil;

public class UsbBroadCastReceiver extends BroadcastReceiver {
	private final static String TAG = UsbBroadCastReceiver.class.getSimpleName();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
			Logger.i(TAG, "SD卡移除，关闭程序");
			AppUtil.closeApp(context);
		} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
			Logger.i(TAG, "SD卡挂载");
			// Skipped when the activity manager reports no activities, so a mount alone does not
			// open the database.
			if (BaseApplication.getInstance().getActivityManager().getActivitySize() > 0) {
				DBHelper.getInstance().openSDDatabase();
			}
		}
	}

}
