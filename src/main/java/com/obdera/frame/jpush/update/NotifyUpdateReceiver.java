/*
 * On a DELETE_ACTION broadcast, cancels the notification and removes the DownloadManager download
 * whose ids arrive as extras; other actions are ignored.
 */
package com.obdera.frame.jpush.update;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotifyUpdateReceiver extends BroadcastReceiver {
	@Override
	@SuppressLint("NewApi")
	public void onReceive(Context context, Intent intent) {
		if (UpdateDownAppService.DELETE_ACTION.equals(intent.getAction())) {
			int notification_id = intent.getIntExtra("notification_id", -1);
			// Missing extras default to -1 and are passed to cancel and remove unchanged.
			long id = intent.getLongExtra("download_id", -1);
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(notification_id);
			DownloadManager manager = (DownloadManager) context
					.getSystemService(context.DOWNLOAD_SERVICE);
			manager.remove(id);
		}
	}
}
