/*
 * Asks the update server whether a newer build exists and, if one does, opens the DownLoadDailog
 * screen with the download path and notes. checkUpdate builds the query from this app's key, its
 * version code and the auto flag, then queues a Volley request. The reply is parsed in the
 * response callback. setOnSucess and setOnError should be called before checkUpdate, because the
 * listeners are read only when the reply or failure arrives.
 */
package com.obdera.frame.update;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.impl.ICallbackListener;
import com.obdera.frame.impl.IErrorListener;
import com.obdera.frame.impl.ISuccessListener;
import com.obdera.frame.jpush.update.DownLoadDailog;
import com.obdera.frame.utils.PhoneUtil;
import com.obdera.frame.utils.StringUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 软件升级检测：向配置UPDATE_URL查询最新版本，有新版本时提示下载（DownLoadDailog）。
 * 成功回调的参数依次为线上版本号、下载地址、升级说明
 */
public class Updater implements ICallbackListener {
	private final Context context;
	/** true为启动时的自动检测 */
	private final boolean isAuto;
	private ISuccessListener successListener;
	private IErrorListener errorListener;

	public Updater(Context context, boolean isAuto) {
		// Only the application context is kept, so the activity below is started from a
		// non-activity context and needs FLAG_ACTIVITY_NEW_TASK.
		this.context = context.getApplicationContext();
		this.isAuto = isAuto;
	}

	@Override
	public void setOnSucess(ISuccessListener listener) {
		successListener = listener;
	}

	@Override
	public void setOnError(IErrorListener listener) {
		errorListener = listener;
	}

	public void checkUpdate() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appkey", PhoneUtil.getAppKey(context));
		params.put("version", PhoneUtil.getVerCode(context) + "");
		params.put("auto", isAuto ? "1" : "0");
		final String url = StringUtil.getRequestUrl(
				BaseConfig.getInstance().getConfig().getProperty("UPDATE_URL"), params);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// A missing vercode reads as "0", which is never greater than an installed
					// version code of zero or more. A non-numeric value makes parseInt throw,
					// which lands in the catch and reports an error instead of success.
					String verCode = json.optString("vercode", "0");
					String path = json.optString("downloadpath");
					String info = json.optString("info");
					// Example: with version code 1 installed, a server vercode of "2" and a
					// non-empty path opens the dialog; a vercode of "1", or a path of "null",
					// opens nothing.
					if (Integer.parseInt(verCode) > PhoneUtil.getVerCode(context)
							&& StringUtil.isNotNull(path)) {
						Intent intent = new Intent(context, DownLoadDailog.class);
						intent.putExtra("NOTIFICATION_URI", path);
						intent.putExtra("NOTIFICATION_MESSAGE", info);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
					// Success is reported whether or not a dialog opened, so the first argument is
					// how a listener tells the two cases apart.
					if (successListener != null) {
						successListener.onSucess(verCode, path, info);
					}
				} catch (Exception e) {
					onError(url);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onError(url);
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	private void onError(String url) {
		if (errorListener != null) {
			errorListener.onError(url);
		}
	}
}
