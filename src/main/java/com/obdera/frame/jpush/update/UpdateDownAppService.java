/*
 * Downloads an update through the system DownloadManager into the public Downloads folder, shows
 * its own progress notification, and opens the installer when the download completes. onCreate
 * registers a receiver for ACTION_DOWNLOAD_COMPLETE and a ContentObserver on the downloads
 * provider. onStart builds a Wi-Fi-only request, and showNotifyBar enqueues it and stores its id
 * in questId. The observer reads that id to refresh the progress bar, and the receiver cancels the
 * notification, starts the installer and stops the service. When the Downloads folder cannot be
 * made or enqueueing throws, the URL is handed to a browser instead.
 */
package com.obdera.frame.jpush.update;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.obdera.R;

import java.io.File;

public class UpdateDownAppService extends Service {
	public static final String TITLE = "title";
	public static final String URL = "url";
	private NotificationCompat.Builder mBuilder;
	private NotificationManager mNotificationManager;
	private DownloadManager mDownloadManager;
	/**
	 * Both this receiver and downloadObserver use mDownloadManager, which is first assigned in
	 * onStart.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void onReceive(Context context, Intent intent) {
			// dwonload manager中的下载完成会发出一个DownloadManager.ACTION_DOWNLOAD_COMPLETE的广播。用这个来作为下载完成的标志
			// 可以在BroadcastReceiver中通过处理DownloadManager.ACTION_DOWNLOAD_COMPLETE来获得下载完成的消息。
			if (intent != null
					&& intent.getAction().equals(
							DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				// The completed download's id, or -1 when the extra is absent.
				long id = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				cancelNotify();
				Uri uri;
				// API 11 and above ask DownloadManager for the file's URI; older levels rebuild a
				// file URI from the Downloads folder and mTempApk.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					uri = mDownloadManager.getUriForDownloadedFile(id);
				} else {
					uri = Uri.fromFile(new File(Environment
							.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_DOWNLOADS) + "/"
							+ mTempApk));
				}
				startUpdate(uri);
				// 完成后终止服务
				stopSelf();
			}
		}
	};
	private static final int NOTIFICATION_ID = 123123120;
	private String title;
	private String mTempApk;
	/**
	 * Id returned by enqueue in showNotifyBar; downloadObserver filters its query by it.
	 */
	private long questId;
	/**
	 * NotifyUpdateReceiver matches this action to cancel a download.
	 */
	public static final String DELETE_ACTION = "com.obdera.frame.action.CancleUpdate";
	private static final int PROGRESS_MAX = 100;

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(mReceiver, intentFilter);
		// notifyForDescendants is true, so a change to any row under my_downloads triggers
		// onChange; both registrations are undone in onDestroy.
		getContentResolver().registerContentObserver(
				Uri.parse("content://downloads/my_downloads"), true,
				downloadObserver);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent, as on a service restart, stops the service.
		if (intent == null) {
			stopSelf();
		} else {
			title = intent.getStringExtra(TITLE);
			String url = intent.getStringExtra(URL);
			mDownloadManager = (DownloadManager) getSystemService(Service.DOWNLOAD_SERVICE);
			Uri uri = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(uri);

			/** 只允许在WiFi下下载 */
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
			/* 不允许漫游时下载 */
			request.setAllowedOverRoaming(false);
			// MimeTypeMap.getFileExtensionFromUrl returns the URL's extension, for example apk for
			// a URL ending in .apk, and that string is what gets set as the MIME type.
			request.setMimeType(MimeTypeMap.getFileExtensionFromUrl(url));
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				// Hides DownloadManager's own notification, because the service posts its own.
				// Without the DOWNLOAD_WITHOUT_NOTIFICATION permission, enqueue throws
				// SecurityException, and the catch around showNotifyBar turns that into a browser
				// download.
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
			}
			request.setVisibleInDownloadsUi(true);

			File folder = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			// Parsed as (exists && isDirectory) || mkdirs, so mkdirs is skipped when the folder
			// already exists.
			if (folder.exists() && folder.isDirectory() || folder.mkdirs()) {
				// Named from the current time in milliseconds, so each request gets a new file
				// name.
				mTempApk = (System.currentTimeMillis() + ".apk");
				request.setDestinationInExternalPublicDir(
						Environment.DIRECTORY_DOWNLOADS, mTempApk);
			} else {
				webDownload(url);
				stopSelf();
				return;
			}
			request.setTitle(this.title);
			// Only a download of the same URI in STATUS_RUNNING counts; a duplicate just shows a
			// toast, and the service keeps running.
			if (!isDownloading(uri)) {
				try {
					showNotifyBar(title, request);
				} catch (Exception e) {
					webDownload(url);
					stopSelf();
				}
			} else {
				Toast.makeText(getApplicationContext(), "正在下载", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void onDestroy() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		if (downloadObserver != null) {
			getContentResolver().unregisterContentObserver(downloadObserver);
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// 下载完成如果是相应的文件则启动安装新版本的应用程序
	private void startUpdate(Uri uri) {
		// Intent大致结构:intent:///filename.apk#Intent;type=application/vnd.android.package-archive;scheme=file;end
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(uri,
					"application/vnd.android.package-archive");
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private boolean isDownloading(Uri uri) {
		boolean result = false;
		DownloadManager.Query query = new DownloadManager.Query();
		// 设置过滤条件，下载中
		query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
		Cursor cursor = mDownloadManager.query(query);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// 下载地址
				String u = cursor.getString(cursor
						.getColumnIndex(DownloadManager.COLUMN_URI));
				if (Uri.parse(u).equals(uri)) {
					result = true;
					break;
				}
				cursor.moveToNext();
			}
			cursor.close();
			Log.v("DOWN", String.format("%s is downloading.return %s.",
					uri.toString(), String.valueOf(result)));
		}
		return result;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private boolean isPaused(long questId) {
		boolean result = false;
		DownloadManager.Query query = new DownloadManager.Query();
		// 设置过滤条件，暂停
		query.setFilterByStatus(DownloadManager.STATUS_PAUSED);
		Cursor cursor = mDownloadManager.query(query);
		// A null or empty cursor of paused downloads also yields true.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// 下载ID
				long id = cursor.getLong(cursor
						.getColumnIndex(DownloadManager.COLUMN_ID));
				if (id == questId) {
					result = true;
					break;
				}
				cursor.moveToNext();
			}
			cursor.close();
		} else {
			result = true;
		}
		return result;
	}

	protected void cancelNotify() {
		// mNotificationManager is set only in showNotifyBar, so it is null until a request has
		// been enqueued.
		if (mNotificationManager != null) {
			mNotificationManager.cancel(NOTIFICATION_ID);
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void showNotifyBar(String title, DownloadManager.Request request) {
		// Enqueued first so that questId is set before the observer queries by it; the bar stays
		// indeterminate until updateNotify runs.
		questId = mDownloadManager.enqueue(request);
		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setAutoCancel(true).setContentTitle(title)
				.setProgress(PROGRESS_MAX, 0, true)
				.setSmallIcon(R.drawable.ic_launcher);
		Notification notification = mBuilder.build();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}

	public void updateNotify(int p) {
		// p is expected in 0 to PROGRESS_MAX; the bar becomes determinate from the first update.
		mBuilder.setProgress(PROGRESS_MAX, p, false);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	/**
	 * The Handler is created while the service is constructed on the main thread, so onChange runs
	 * there.
	 */
	ContentObserver downloadObserver = new ContentObserver(new Handler()) {
		@Override
		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(questId);
			Cursor cursor = mDownloadManager.query(query);
			if (cursor != null) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					// 获取已下载大小
					long progress = cursor.getLong(cursor
							.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
					// 获取下载总大小
					long total = cursor.getLong(cursor
							.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
					// 更新状态
					int p = (int) ((progress / (float) total) * 100f);
					// p was computed in float so long division does not truncate it to 0: 3000000
					// of 12000000 bytes gives 0.25 * 100 = 25.
					updateNotify(p);
				}
			}
			cursor.close();
		}
	};

	private void webDownload(String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url;
		try {
			content_url = Uri.parse(url);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// NEW_TASK is required to start an activity from a Service context; if no activity can
		// handle the URL, a toast is shown.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(content_url);
		try {
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "未安装浏览器",
					Toast.LENGTH_SHORT).show();
		}
	}

}
