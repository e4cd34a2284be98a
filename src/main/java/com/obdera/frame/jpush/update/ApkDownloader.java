/*
 * Downloads a file from a URL into path + /temp.apk on a background thread while showing a custom
 * progress notification the user cannot clear, then opens the package installer on it. The
 * constructor builds the notification and a main-looper Handler. startDownload posts the
 * notification, prepares the target file and starts DownloadThread. The thread streams the body
 * into the file and posts DOWNLOAD_PROGRESS at each newly reached multiple of ten percent, then
 * DOWNLOAD_SUCCESS or DOWNLOAD_FAULT. The Handler updates or cancels the notification and, on
 * success, calls startUpdate; the file field is set by startDownload and read by both the thread
 * and startUpdate.
 */
package com.obdera.frame.jpush.update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.obdera.R;
import com.obdera.frame.log.Logger;
import com.obdera.frame.utils.FileUtil;
import com.obdera.frame.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 
 * 类说明:用来实现后台下载 推送模块的下载用
 * 
 */

public class ApkDownloader {

	private static final String TAG = "ApkDownloader";

	// 下载过程中显示的通知
	private Notification notification = null;
	private NotificationManager manager = null;
	// 用来记录下载过程的通知ID
	private static final int NOTIFICATION_ID = 20;
	// 下载过程中---失败情况下发送消息
	public static final int DOWNLOAD_FAULT = 0x00040013;
	// 相应code---进度条
	public static final int DOWNLOAD_PROGRESS = 0x00004001;
	// 相应code---成功
	public static final int DOWNLOAD_SUCCESS = 0x00004002;
	// 上下文句柄
	private Context context;
	// 下载的地址
	private String url;
	// 下载到本地的路径
	private String path;
	// 下载成功之后生成的文件
	private File file;
	// 处理下载线程发来的消息
	private Handler handler;
	// 下载文件名字
	public static String TEMPAPK = "/temp.apk";
	// 通知显示的标题
	private String title;

	public ApkDownloader(Context context, String url, String path, String title) {
		this.context = context;
		this.url = url;
		this.path = path;
		this.title = title;
		// title must be assigned before this call, because initNotify passes this.title to the
		// Notification as its ticker text.
		initNotify();
	}

	@SuppressLint("HandlerLeak")
	private void initNotify() {
		// The icon resource id comes from the NOTIFICATION_ICON key in client_preferences, falling
		// back to the launcher icon; the same id is used for the status-bar icon and for the
		// layout's image view.
		SharedPreferences sp = context.getSharedPreferences(
				"client_preferences", context.MODE_PRIVATE);
		notification = new Notification(sp.getInt(
				"NOTIFICATION_ICON", R.drawable.ic_launcher),
				this.title, System.currentTimeMillis());
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notifi_layout);
		notification.contentView.setImageViewResource(R.id.notify_imageView,
				sp.getInt("NOTIFICATION_ICON",
						R.drawable.ic_launcher));
		notification.contentView.setProgressBar(R.id.notify_progressBar, 100,
				0, false);
		notification.contentView.setTextViewText(R.id.notify_textView, "0%");
		notification.contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(), 0);
		// FLAG_NO_CLEAR stops the user clearing it, so it goes away only through manager.cancel on
		// success or failure.
		notification.flags = Notification.FLAG_NO_CLEAR;
		// 获得系统的通知管理器
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Bound to the main looper, so the messages DownloadThread sends update the notification
		// and start the installer on the UI thread.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWNLOAD_PROGRESS:
					// msg.obj is the Integer percentage sent by DownloadThread.
					Logger.i(TAG, String.valueOf(msg.obj));
					notification.contentView.setProgressBar(
							R.id.notify_progressBar, 100, (Integer) msg.obj,
							false);
					notification.contentView.setTextViewText(
							R.id.notify_textView, (Integer) msg.obj + "%");
					System.out.println((Integer) msg.obj);
					manager.notify(NOTIFICATION_ID, notification);
					break;
				case DOWNLOAD_SUCCESS:
					manager.cancel(NOTIFICATION_ID);
					startUpdate();
					break;
				// Falls through to default: a failure only removes the notification, with no retry
				// and no message to the user.
				case DOWNLOAD_FAULT:
					manager.cancel(NOTIFICATION_ID);
				default:
					break;
				}
			}
		};
	}

	/**
	 * The notification is posted before url and path are checked, so when either is empty it is
	 * shown but no thread is started.
	 */
	public void startDownload() {
		// 下载开始---开启一个后台的通知提示用户开始下载
		manager.notify(NOTIFICATION_ID, notification);
		if (!StringUtil.isEmpty(this.url) && !StringUtil.isEmpty(this.path)) {
			// 创建目录
			FileUtil.createFolder(this.path);
			// 创建指定名字的文件
			file = new File(this.path + ApkDownloader.TEMPAPK);
			System.out.println(this.path + ApkDownloader.TEMPAPK);
			// 如果创建不成功的话直接返回
			if (!file.exists()) {
				// An existing temp.apk is kept and later truncated by the FileOutputStream in
				// DownloadThread; if creating it throws, the method returns before starting the
				// thread.
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}
			// 成功则创建新的线程进行操作
			new DownloadThread().start();
		}
	}

	// 下载完成如果是相应的文件则启动安装新版本的应用程序
	private void startUpdate() {
		// Intent大致结构:intent:///filename.apk#Intent;type=application/vnd.android.package-archive;scheme=file;end
		try {
			String path = file.getAbsolutePath();
			FileUtil.chmod("644", path);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is needed because context need not be an Activity; any failure to start the
			// installer is only printed.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + path),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 下载的线程
	 */
	class DownloadThread extends Thread {
		public void run() {
			int downFileSize = 0;// 记录已经下载的文件大小
			int oldProgress = 0;// 刷新进度
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// Both the connect timeout and the read timeout are 50000 ms.
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 50000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 50000);
			try {
				Message msg = null;
				HttpGet httpGet = new HttpGet(url);
				HttpResponse response = httpClient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				long fileSize = entity.getContentLength();

				InputStream is = entity.getContent();
				FileOutputStream fileOutputStream = null;
				if (is != null) {
					fileOutputStream = new FileOutputStream(file);
					byte[] b = new byte[1024];
					int ch = -1;
					while (true) {
						ch = is.read(b);
						if (ch == -1) {
							break;
						}
						// 记录已经读取的文件大小
						downFileSize += ch;
						// The 100L makes the product a long, so files over about 21 MB do not
						// overflow int. With fileSize 2048000, after 204800 bytes progress is
						// 204800 * 100 / 2048000 = 10.
						int progress = (int) (downFileSize * 100L / fileSize);
						fileOutputStream.write(b, 0, ch);
						// Only exact multiples of ten that differ from the last sent value produce
						// a message, so a read that jumps from 19 to 21 sends nothing for 20, and
						// 0 is never sent.
						if (progress % 10 == 0 && oldProgress != progress) {
							oldProgress = progress;
							msg = handler.obtainMessage(DOWNLOAD_PROGRESS,
									progress);
							handler.sendMessage(msg);
						}
					}
					// Flushed and closed before the success message, so the installer sees the
					// complete file.
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}

					// 下载完毕判断是否成功,--跳转页面
					if (file.exists()) {
						msg = handler.obtainMessage(DOWNLOAD_SUCCESS);
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(DOWNLOAD_FAULT);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(TAG, e.toString());
				// Any exception, including a timeout, cancels the notification through
				// DOWNLOAD_FAULT.
				handler.sendEmptyMessage(DOWNLOAD_FAULT);
			} finally {
				// Runs on every path to release the client's connections.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

}
