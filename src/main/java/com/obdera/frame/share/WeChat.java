/*
 * Shares a page by sending plain text to the WeChat package through a send intent, after
 * confirming that package is installed.
 */
package com.obdera.frame.share;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

/**
 * 分享网页到微信：交给已安装的微信（好友或朋友圈由微信里选择）
 */
public class WeChat {
	private final Activity activity;
	private final String appId;

	public WeChat(Activity activity, String appId) {
		this.activity = activity;
		this.appId = appId;
	}

	/**
	 * @param scene 0 好友，1 朋友圈
	 */
	public void shareWebPage(int scene, String title, String description, String url, int thumbResId) {
		// Without the package, the targeted intent would find no activity and startActivity would
		// throw, so a toast is shown instead.
		if (!Util.isApkInstalled(activity, "com.tencent.mm")) {
			Toast.makeText(activity, "请先安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage("com.tencent.mm");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// Title, description and URL are joined on separate lines as one text body.
		intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + description + "\n" + url);
		activity.startActivity(intent);
	}
}
