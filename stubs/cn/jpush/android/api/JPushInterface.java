/*
 * Stand-in for the JPush SDK: the constants and static calls that the project uses. init()
 * registers this device with the replacement server (http://push.jpush.example) and polls it once
 * a second; each push it holds for the device arrives as the SDK's broadcast to this package:
 * "message" as ACTION_MESSAGE_RECEIVED, "notification" as ACTION_NOTIFICATION_RECEIVED, and
 * "opened" (the user tapped the notification) as ACTION_NOTIFICATION_OPENED. Alias, tags, push time
 * and the stopped flag are kept in the stand-in's own preferences.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static final String SERVER = "http://push.jpush.example";
	private static Thread poller;

	public static void init(Context context) {
		final Context app = context.getApplicationContext();
		final Handler main = new Handler(Looper.getMainLooper());
		poller = new Thread(new Runnable() {
			@Override
			public void run() {
				String regId = null;
				long since = 0;
				while (poller == Thread.currentThread()) {
					try {
						if (regId == null) {
							regId = new JSONObject(post("/register", "package", app.getPackageName()))
									.getString("regId");
							final String id = regId;
							main.post(new Runnable() {
								@Override
								public void run() {
									send(app, intent(app, ACTION_REGISTRATION_ID).putExtra(EXTRA_REGISTRATION_ID, id));
								}
							});
						} else if (!isPushStopped(app)) {
							JSONArray events = new JSONObject(post("/poll", "regId", regId, "since", "" + since))
									.getJSONArray("events");
							for (int i = 0; i < events.length(); i++) {
								final JSONObject e = events.getJSONObject(i);
								since = Math.max(since, e.getLong("seq"));
								main.post(new Runnable() {
									@Override
									public void run() {
										deliver(app, e);
									}
								});
							}
						}
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					} catch (Exception e) {
						// the server is away: try again
						try {
							Thread.sleep(1000);
						} catch (InterruptedException ie) {
							return;
						}
					}
				}
			}
		});
		poller.setDaemon(true);
		poller.start();
	}

	private static Intent intent(Context app, String action) {
		return new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
	}

	private static void deliver(Context app, JSONObject e) {
		String kind = e.optString("kind");
		String action = "opened".equals(kind) ? ACTION_NOTIFICATION_OPENED
				: "notification".equals(kind) ? ACTION_NOTIFICATION_RECEIVED : ACTION_MESSAGE_RECEIVED;
		Intent intent = intent(app, action).putExtra(EXTRA_MSG_ID, e.optString("msgId"));
		if ("message".equals(kind)) {
			intent.putExtra(EXTRA_TITLE, e.optString("title")).putExtra(EXTRA_MESSAGE, e.optString("content"));
		} else {
			intent.putExtra(EXTRA_NOTIFICATION_TITLE, e.optString("title")).putExtra(EXTRA_ALERT,
					e.optString("content"));
		}
		// as the SDK does, a push without extras carries "{}"
		intent.putExtra(EXTRA_EXTRA, e.optString("extras", "{}"));
		send(app, intent);
	}

	/** a broadcast that arrives after its application has ended (a host's next run) is dropped */
	private static void send(Context app, Intent intent) {
		try {
			app.sendBroadcast(intent);
		} catch (RuntimeException gone) {
		}
	}

	private static String post(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(5000);
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		return buf.toString("UTF-8");
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("jpush_stub", Context.MODE_PRIVATE);
	}

	/** 界面统计：恢复 */
	public static void onResume(Context context) {
	}

	/** 界面统计：暂停 */
	public static void onPause(Context context) {
	}

	/**
	 * This stub only stores the id in its own preferences, while the SDK reports the opening to
	 * its server for open-rate statistics.
	 */
	public static void reportNotificationOpened(Context context, String msgId) {
		prefs(context).edit().putString("opened", msgId).commit();
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean("stopped", true).commit();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).commit();
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean("stopped", false);
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		setAliasAndTags(context, alias, null, callback);
	}

	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		setAliasAndTags(context, null, tags, callback);
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		SharedPreferences.Editor e = prefs(context).edit();
		if (alias != null) {
			e.putString("alias", alias);
		}
		if (tags != null) {
			e.putStringSet("tags", tags);
		}
		e.commit();
		// The callback runs at once on the caller's thread and always gives code 0, while the SDK
		// answers later, after its server replies, and can give error codes.
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}

	/** 标签只能是字母、数字、下划线、汉字，最长40字节 */
	public static Set<String> filterValidTags(Set<String> tags) {
		Set<String> valid = new LinkedHashSet<String>();
		for (String tag : tags) {
			if (tag != null && tag.matches("[\\w\\u4e00-\\u9fa5]{1,40}")) {
				valid.add(tag);
			}
		}
		return valid;
	}

	public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
		// This stub only stores the window and the poller never reads it, so pushes arrive at any
		// hour, while the SDK shows no notifications outside the set days and hours.
		prefs(context).edit().putString("pushTime", weekDays + " " + startHour + "-" + endHour).commit();
	}
}
