/*
 * Maintains a progress notification drawn from a custom RemoteViews layout under one fixed id. The
 * constructor builds the Notification at 0% and gets the NotificationManager. showNotify posts it
 * with a message, and updateProgressBar rebuilds the views and reposts them under the same id,
 * replacing the previous one. cancelNotify removes it. getInstance returns one shared object, and
 * the arguments of later calls are ignored.
 */
package com.obdera.frame.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.obdera.R;

/**
 * 描述：通知栏进度条
 */

public class NotifyProgressBar {

	private static NotifyProgressBar notifyProgressBar = null;
	private Context context;
	private int logo = R.drawable.ic_launcher;
	private String title;
	/**
	 * The same id is used by notify and cancel, so every update replaces one notification.
	 */
	private int notifyId = 200;
	private Notification notification = null;
	private NotificationManager manager = null;
	
	public NotifyProgressBar(Context context,String title,int logo) {
		this.context = context;
		this.title = title;
		this.logo = logo;
		initNotify();
	}
	
	public static NotifyProgressBar getInstance(Context context,String title,int logo){
		if(notifyProgressBar==null){
			notifyProgressBar = new NotifyProgressBar(context, title, logo);
		}
		return notifyProgressBar;
	}

	private void initNotify() {
		notification = new Notification(logo, title, System.currentTimeMillis());
		notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notifi_layout);
		notification.contentView.setImageViewResource(R.id.notify_imageView, logo);
		// The maximum is 100, so progress is treated as a percentage.
		notification.contentView.setProgressBar(R.id.notify_progressBar, 100, 0, false);
		notification.contentView.setTextViewText(R.id.notify_textView, "0%");
		// The content intent wraps an empty Intent.
		notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void showNotify(String name) {
		notification.contentView.setTextViewText(R.id.msg_textView, name);
		manager.notify(notifyId, notification);
	}

	public void updateProgressBar(int progress,String name) {
		try {
			// A fresh RemoteViews is built each time, so the message name must be passed again on
			// every update.
			notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notifi_layout);
			notification.contentView.setImageViewResource(R.id.notify_imageView, logo);
			notification.contentView.setProgressBar(R.id.notify_progressBar, 100, progress, false);
			// For example, progress 45 fills the bar to 45 of 100 and shows "45%".
			notification.contentView.setTextViewText(R.id.notify_textView, progress + "%");
			notification.contentView.setTextViewText(R.id.msg_textView, name);
			manager.notify(notifyId, notification);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cancelNotify() {
		manager.cancel(notifyId);
	}

}
