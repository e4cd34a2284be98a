/*
 * Activity with no title bar that shows an update prompt built from the NOTIFICATION_URI,
 * NOTIFICATION_MESSAGE and NOTIFICATION_TITLE extras, and finishes on any choice. Choosing to
 * update hands the URL and title to UpdateDownAppService on API 11 and above, or opens the URL in
 * a browser on older systems; cancelling or declining only finishes.
 */
package com.obdera.frame.jpush.update;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;

/**
 * 
 * 类说明:显示推送来的升级信息，并根据用户的选择开始下载新版本
 * 
 */
public class DownLoadDailog extends Activity {
	// 描述--升级信息
	private String msg;
	// 下载的地址
	private String downloadUrl;
	// 通知显示的标题
	private String title;
	// 下载文件名字
	private static String TEMPAPK = System.currentTimeMillis() + "_.apk";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before any window content is created, as requestWindowFeature requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		initData();
		showDialog(msg);
	}

	private void initData() {
		Intent intent = getIntent();
		this.downloadUrl = intent
				.getStringExtra("NOTIFICATION_URI");
		this.msg = intent.getStringExtra("NOTIFICATION_MESSAGE");
		this.title = intent.getStringExtra("NOTIFICATION_TITLE");
	}

	// 提醒当前有新的版本
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void showDialog(String msg) {
		if (msg == null) {
			// The message is passed to Html.fromHtml, so it is rendered as HTML; a null message
			// becomes an empty one.
			msg = "";
		}
		// 向用户提示当前最新的版本并引导用户进行操作
		AlertDialog.Builder builder = null;
		// Picks the dialog theme by API level: device-default dark from 14, Holo dark from 11 to
		// 13, and the plain builder below 11.
		if (Build.VERSION.SDK_INT >= 14) {
			builder = new AlertDialog.Builder(this,
					AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		} else if (Build.VERSION.SDK_INT >= 11) {
			builder = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_DARK);
		} else {
			builder = new AlertDialog.Builder(this);
		}
		AlertDialog dialog = builder.setCancelable(true)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				}).setTitle("升级提醒").setMessage(Html.fromHtml(msg))
				.setPositiveButton("马上更新", new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starts the download before finish, while the activity context is still
						// active.
						doDownLoad();
						finish();
					}
				}).setNegativeButton("以后再说", new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create();
		dialog.show();
	}

	private void doDownLoad() {
		// 新系统交给下载服务处理，旧系统交给浏览器下载
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			// GINGERBREAD_MR1 is API 10, so API 11 and above go to the service and older levels to
			// the browser.
			Intent intent = new Intent(getApplicationContext(),
					UpdateDownAppService.class);
			intent.putExtra(UpdateDownAppService.TITLE, title);
			intent.putExtra(UpdateDownAppService.URL, downloadUrl);
			startService(intent);
		} else {
			webDownload(downloadUrl);
		}
	}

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
		intent.setData(content_url);
		startActivity(intent);
	}

}
