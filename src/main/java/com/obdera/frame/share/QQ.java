/*
 * Wraps the QQ SDK for login, logout and sharing to QQ chats and Qzone from one Activity. The
 * constructor stores the app id and creates the shared Tencent client the first time; login,
 * logout, token restore and the SDK share calls all use that static client. The share helpers fill
 * a Bundle with keys and a req_type value and pass it to share or shareToQzone, which fall back to
 * a logging listener when none is given. shareTxtFile skips the SDK and sends a file Intent
 * straight to the QQ app.
 */
package com.obdera.frame.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class QQ {

	/** QQ 互联API类的实例 */
	public static Tencent mTencent = null;
	/** 应用的APP_ID */
	public static String mAppid;

	private Activity activity;
	private static final String TAG = "QQ";

	public QQ(Activity activity, String appid) {
		this.activity = activity;
		// An empty or null app id throws before any static state changes.
		if (TextUtils.isEmpty(appid)) {
			throw new RuntimeException("QQ App Id is Empty!");
		}
		QQ.mAppid = appid.trim();
		if (QQ.mTencent == null) {
			QQ.mTencent = Tencent
					.createInstance(QQ.mAppid, activity);
		}
	}

	public void login(String scope,LoginListener listener) {
		// With a valid session the call does nothing and the listener is never invoked.
		if (!mTencent.isSessionValid()) {
			// An empty or null scope falls back to "all", the same scope the one-argument overload
			// passes.
			if (TextUtils.isEmpty(scope)) {
				scope = "all";
			}
			mTencent.login(activity, scope, listener);
			long time = SystemClock.elapsedRealtime();
			Log.d(TAG, "FirstLaunch_SDK:"
					+ time);
		}
	}

	public void login(LoginListener listener) {
		login("all", listener);
	}

	public void logout() {
		if (mTencent.isSessionValid()) {
			mTencent.logout(activity);
		}
	}

	/**
	 * Restores a saved session only when access_token, expires_in and openid are all present and
	 * non-empty; otherwise the client is left unchanged, and the exception getString throws for a
	 * missing key is discarded.
	 */
	public void setOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!(TextUtils.isEmpty(token) || TextUtils.isEmpty(expires) || TextUtils.isEmpty(openId))) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	public void share(Bundle params, IUiListener listener) {
		// Without QQ installed, only a toast is shown and the listener is never called.
		if (!Util.isQQInstalled(activity)) {
			Toast.makeText(activity, "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
		} else {
			IUiListener qqShareListener = listener;
			if (null == listener) {
				qqShareListener = new IUiListener() {
					@Override
					public void onCancel() {
						Log.v(TAG, "onCancel.");
					}

					@Override
					public void onComplete(Object response) {
						Log.v(TAG, "onComplete:" + response.toString());
					}

					@Override
					public void onError(UiError e) {
						Log.v(TAG, String.format(
								"onError:errorCode=%d,errorDetail=%s,errorMessage=%s.",
								e.errorCode, e.errorDetail, e.errorMessage));
						// Only error code -15 is shown to the user; other errors are only logged.
						if (-15 == e.errorCode) {
							Toast.makeText(activity, e.errorMessage,
									Toast.LENGTH_LONG).show();
						}
					}
				};
			}

			// A new QQShare is built on each call with the current token, and its resources are
			// released right after shareToQQ returns.
			QQShare mQQShare = new QQShare(activity, mTencent.getQQToken());
			mQQShare.shareToQQ(activity, params, qqShareListener);
			mQQShare.releaseResource();
		}
	}

	public void shareImage(String imageLocalUrl, IUiListener listener) {
		Bundle params = new Bundle();
		params.putString("imageLocalUrl", imageLocalUrl);
		// Only imageLocalUrl and req_type are set; the other helpers send different req_type
		// values with their own keys.
		params.putInt("req_type", 5);
		share(params, listener);
	}

	public void shareApp(String title, String summary, String targetUrl,
			String imageUrl, String appName, IUiListener listener) {
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("targetUrl", targetUrl);
		params.putString("summary", summary);
		params.putString("imageUrl", imageUrl);
		params.putString("appName", appName);
		params.putInt("req_type", 6);
		share(params, listener);
	}

	/**
	 * 分享QQ空间
	 * 
	 * @param params
	 *            参数
	 * @param listener
	 *            回调
	 */
	public void shareToQzone(Bundle params, IUiListener listener) {
		IUiListener qzoneShareListener = listener;
		// A null listener is replaced by one that logs each outcome and toasts error -15, as in
		// share.
		if (null == listener) {
			qzoneShareListener = new IUiListener() {
				@Override
				public void onCancel() {
					Log.v(TAG, "onCancel.");
				}

				@Override
				public void onComplete(Object response) {
					Log.v(TAG, "onComplete:" + response.toString());
				}

				@Override
				public void onError(UiError e) {
					Log.v(TAG, String.format(
							"onError:errorCode=%d,errorDetail=%s,errorMessage=%s.",
							e.errorCode, e.errorDetail, e.errorMessage));

					if (-15 == e.errorCode) {
						Toast.makeText(activity, e.errorMessage,
								Toast.LENGTH_LONG).show();
					}
				}
			};
		}
		QzoneShare mQzoneShare = new QzoneShare(activity, mTencent.getQQToken());
		mQzoneShare.shareToQzone(activity, params, qzoneShareListener);
		mQzoneShare.releaseResource();
	}

	public void shareToQzone(String title, String summary, String targetUrl,
			ArrayList<String> imageUrls, IUiListener listener) {
		// A null image list becomes an empty list, so the Bundle always holds an ArrayList under
		// imageUrl.
		if (null == imageUrls) {
			imageUrls = new ArrayList<String>();
		}
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl);
		params.putStringArrayList("imageUrl", imageUrls);
		params.putInt("req_type", 1);
		shareToQzone(params, listener);

	}

	public void shareTxtFile(String filePath) {

		// The install check uses the package name directly rather than Util.isQQInstalled; it is
		// the same package the Intent targets.
		if (!Util.isApkInstalled(activity, "com.tencent.mobileqq")) {
			Toast.makeText(activity, "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
		} else {
			File file;
			file = new File(filePath);
			// A missing file shows its path in a toast and returns without starting any activity.
			if (!file.exists()) {
				Toast.makeText(activity,
						"路径不存在 path = " + filePath, Toast.LENGTH_LONG)
						.show();
				return;
			}
			Intent intent = new Intent(Intent.ACTION_SEND);
			// setPackage restricts delivery of the send to the QQ app.
			intent.setPackage("com.tencent.mobileqq");
			intent.setType("text/plain");
			Uri uri;
			uri = Uri.fromFile(new File(filePath));
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			activity.startActivity(intent);
		}
	}

	/**
	 * Uses the same Bundle keys as shareApp but sends req_type 1, and it goes through share, so QQ
	 * must be installed.
	 */
	public void shareUrl(String title, String targetUrl, String summary,
			String imageUrl, String appName, IUiListener listener) {
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("targetUrl", targetUrl);
		params.putString("summary", summary);
		params.putString("imageUrl", imageUrl);
		params.putString("appName", appName);
		params.putInt("req_type", 1);
		share(params, listener);
	}
}
