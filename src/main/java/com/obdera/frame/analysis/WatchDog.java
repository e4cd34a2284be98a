/*
 * Polls two server checks in the background and sends broadcasts when the account is signed in
 * elsewhere or flagged. A Handler runnable enqueues a login-check request into a blocking queue,
 * plus a warning-check request once setKey has been called. It starts 30 seconds after addInterval
 * and repeats every stepTime milliseconds. The thread's run loop takes each request and hands it
 * to the application's Volley queue when the network is available; offline, or in offline mode, it
 * deducts stepTime from a stored offline-minutes budget. deliverResponse turns parsed replies into
 * kick or warning intents, and quit ends the loop.
 */
package com.obdera.frame.analysis;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.analysis.util.StringUtil;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.extra.AppPreference;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.PreferenceManager;
import com.obdera.frame.extra.RequestApi;
import com.obdera.frame.log.Logger;
import com.obdera.frame.utils.DateUtil;
import com.obdera.frame.utils.NetUtil;
import com.obdera.frame.utils.PhoneUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 检测用户是否在异地登陆
 * 
 */
public class WatchDog extends Thread {
	public static final String TAG = "WatchDog";
	public static final String WACTHDOG_MESSAGE = "WatchDog_message";

	// 登录接口
	private static final String CHECK_LOGIN_URL = "http://portal.vendor-a.example/api/index.php";
	public static final String BRAOADCAST_ACTION_KICK = "android.intent.action.BRAOADCAST_ACTION_KICK";
	// 监控接口
	private static String CHECK_USER_WARNING_URL = "http://member.vendor-b.example/mobile/classroom/member/getUsserWaring.shtm";
	// 用户异常登陆警告
	public static final String BRAOADCAST_ACTION_WARNING = "android.intent.action.BRAOADCAST_ACTION_WARNING";
	public static String USER_WARNING_URL = "http://member.vendor-b.example/mobilewap/wap/moniexam/login/logWarning.shtm";

	/**
	 * 1000 * 60 * 2 = 120000 ms, i.e. a poll every two minutes unless addInterval sets another
	 * period.
	 */
	public static final long DEFAULT_INTERVAL_TIME = 1000 * 60 * 2;
	public static final long OFF_LINE_TIME = 60 * 24 * 4;
	private long stepTime = DEFAULT_INTERVAL_TIME;
	/**
	 * Static, so the 10-second throttle in addImmediately() is shared by every instance; starting
	 * at 0 lets the first call through.
	 */
	private static long time = 0;// 立即检测最小时间间隔
	private boolean isOffline = false;
	/**
	 * Set only by setKey, which makes the periodic runnable also enqueue the warning check.
	 */
	private boolean needCheckLogin = false;
	public String mKey = "YOUR_APP_KEY";

	private Properties pro;

	/**
	 * Runs on the Handler's thread, not on this WatchDog thread, and only feeds the queue that
	 * run() drains.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Enqueuing only into an empty queue keeps at most one batch pending, so a stalled
			// loop does not pile up duplicate checks.
			if (mQueue != null && mQueue.isEmpty()) {
				Log.i("WatchDog", "WatchDog addInterval");
				mQueue.add(new KickRequest(getRequestUrl()));
				if (needCheckLogin)
					mQueue.add(new UsserWaringRequest(getCheckUserLoginUrl()));
			}
			// Reposts itself to keep the cycle going; quit() removes the pending post to stop it.
			if (handler != null)
				handler.postDelayed(this, stepTime);
		}
	};

	public void setKey(String key) {
		needCheckLogin = true;
		mKey = key;
	}

	/**
	 * 设置是否Offline登录状态
	 * 
	 * @param isOffline
	 */
	public void setIsOffline(boolean isOffline) {
		this.isOffline = isOffline;
	}

	/**
	 * Volatile because quit() writes it from another thread and the run loop reads it after being
	 * interrupted.
	 */
	private volatile boolean mQuit = false;
	private final BlockingQueue<Request<?>> mQueue = new LinkedBlockingQueue<Request<?>>();
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so the object must
	 * be created on a thread that has one.
	 */
	private Handler handler = new Handler();

	public WatchDog() {
		pro = BaseConfig.getInstance().getConfig();
		// URLs are built before any request can be made.
		initCheckUrl();
	}

	/**
	 * Both URLs are prefixed with the configured courseapi base; config paths override the
	 * defaults, and the warning-check default path depends on the application domain.
	 */
	private void initCheckUrl() {
		String courseapi = pro.getProperty("courseapi");
		String checkUrl = pro.getProperty("CHECK_USER_WARNING_URL");
		if (StringUtil.isNotNull(checkUrl))
			CHECK_USER_WARNING_URL = courseapi + checkUrl;
		else if (BaseApplication.domain.equalsIgnoreCase("@vendor-b.example"))
			CHECK_USER_WARNING_URL = courseapi + "/mobile/classroom/member/getUsserWaring.shtm";
		else
			CHECK_USER_WARNING_URL = courseapi + "/newApi/classroom/member/getUsserWaring.shtm";
		String warningUrl = pro.getProperty("USER_WARNING_URL");
		if (StringUtil.isNotNull(warningUrl))
			USER_WARNING_URL = courseapi + warningUrl;
		else
			USER_WARNING_URL = courseapi + "/mobilewap/wap/moniexam/login/logWarning.shtm";
	}

	/**
	 * Forces this dispatcher to quit immediately. If any requests are still in
	 * the queue, they are not guaranteed to be processed.
	 */
	public void quit() {
		try {
			mQuit = true;
			if (handler != null)
				handler.removeCallbacks(runnable);
			// Interrupting wakes a blocked take() so the loop can see mQuit and return.
			interrupt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 轮询处理队列
	 */
	public void run() {
		// Background priority keeps polling from competing with UI work.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		while (true) {
			Request<?> req = null;
			try {
				// Take a request from the queue.
				req = mQueue.take();
			} catch (InterruptedException e) {
				// We may have been interrupted because it was time to quit.
				if (mQuit) {
					return;
				}
			}
			Log.i(TAG, "WatchDog take");
			try {
				// With a connection the request goes to the shared Volley queue, whose callbacks
				// arrive later through deliverResponse; without one, the tick counts as offline
				// use instead.
				if (NetUtil.detectAvailable(BaseApplication.mContext)) {
					Log.i(TAG, "WatchDog run");
					BaseApplication.getInstance().addToRequestQueue(req);
					if (isOffline)
						CheckUseTime(stepTime);// 校验离线时间
				} else
					CheckUseTime(stepTime);// 校验离线时间
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, "WatchDog exception");
			}
		}
	}

	/**
	 * 立即执行，间隔10s
	 */
	public void addImmediately() {
		// Example: a call 4000 ms after the last accepted one is dropped; one 10000 ms or more
		// later is accepted and resets the timer.
		if (System.currentTimeMillis() - time >= 1000 * 10) {
			time = System.currentTimeMillis();
			if (mQueue != null && mQueue.isEmpty()) {
				Log.i(TAG, "WatchDog addImmediately");
				mQueue.add(new KickRequest(getRequestUrl()));
			}
		}
	}

	/**
	 * 立即执行
	 * 
	 * @param request
	 */
	public void addImmediately(Request request) {
		// Skips both the 10-second throttle and the empty-queue check, so callers can stack
		// requests.
		if (mQueue != null) {
			Log.i(TAG, "WatchDog addImmediately");
			mQueue.add(request);
		}
	}

	/**
	 * 按指定的周期执行
	 * 
	 * @param period
	 */
	public void addInterval(long period) {
		// A non-positive period leaves stepTime unchanged and schedules nothing.
		if (period <= 0) {
			Log.i(TAG, "WatchDog period<=0 return ");
			return;
		}
		this.stepTime = period;
		try {
			// The first periodic check fires 30000 ms after this call; stepTime governs only later
			// repeats.
			if (handler != null)
				handler.postDelayed(runnable, 30000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 校验Offline使用时间
	 * 
	 * @param period
	 */
	private void CheckUseTime(long period) {
		try {
			// Integer division: 120000 ms becomes 2 minutes, while any period under 60000 ms
			// becomes 0 and deducts nothing.
			long useTime = period / 1000 / 60;// 转化成分钟
			long offUseTime = AppPreference.getInstance().getLong("offline_use_time", 0);
			// Example with useTime 2: a stored 5 is saved as 3; a stored 2 or less is reset to 0
			// and a kick broadcast is sent.
			if (offUseTime <= useTime) {
				AppPreference.getInstance().saveLong("offline_use_time", 0);
				sendBroadcast(BRAOADCAST_ACTION_KICK, "您的离线时长已用完，请联网后重新认证");
			} else {
				if (offUseTime - useTime <= 0)
					AppPreference.getInstance().saveLong("offline_use_time", 0);
				else
					AppPreference.getInstance().saveLong("offline_use_time", offUseTime - useTime);
			}
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
		}
	}

	/**
	 * 发送广播
	 * 
	 * @param action
	 * @param message
	 */
	private void sendBroadcast(String action, String message) {
		// The intent has no target component, so any receiver registered for the action gets it
		// along with the message and package-name extras.
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra(WACTHDOG_MESSAGE, message);
		intent.putExtra("pakagename", BaseApplication.mContext.getPackageName());
		BaseApplication.mContext.sendBroadcast(intent);
	}

	/**
	 * Builds the login-check GET URL; pkey is an MD5 over a fixed key, the same timestamp sent as
	 * time, the command name, sid and uid, so the server can verify them.
	 */
	private String getRequestUrl() {
		Map<String, String> params = new HashMap<String, String>();
		String sid = AppPreference.getInstance().getString("sid", "");
		String uid = PreferenceManager.getLastUid();
		String time = DateUtil.getString(new Date());
		String pkey = MD5.getMD5("YOUR_APP_KEY" + time + "ucChkUserLogin" + sid + uid);
		params.put("sid", sid);
		params.put("cmd", "ucChkUserLogin");
		params.put("ssouid", uid);
		params.put("selfsid", "0");
		params.put("time", time);
		params.put("pkey", pkey);
		String url = RequestApi.getRequestUrl(CHECK_LOGIN_URL, params);
		Log.i(TAG, "url=" + url);
		return url;
	}

	public String getCheckUserLoginUrl() {
		// Rebuilding the URLs here picks up any configuration change since construction.
		initCheckUrl();
		Map<String, String> params = new HashMap<String, String>();
		String uid = PreferenceManager.getLastUid();
		String time = DateUtil.getString(new Date());
		String platformSource = "1";
		try {
			// Takes the last character of the app name, e.g. a name ending in 3 gives "3"; a null
			// or empty name throws and leaves the default "1".
			platformSource = BaseApplication.appName.substring(BaseApplication.appName.length() - 1);
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
		}
		String version = PhoneUtil.getVerName(BaseApplication.mContext);
		params.put("uid", uid);
		params.put("platformSource", platformSource);
		params.put("version", version);
		params.put("time", time);
		// The signature input order must match the server's: uid, platformSource, version, time,
		// then mKey.
		String pkey = MD5.getMD5(uid + platformSource + version + time + mKey);
		params.put("pkey", pkey);
		String url = RequestApi.getRequestUrl(CHECK_USER_WARNING_URL, params);
		Log.i(TAG, "url=" + url);
		return url;
	}

	/**
	 * Reads the login-check XML reply down to its first code element's text and raises a kick
	 * broadcast only for code -7.
	 */
	class KickRequest extends Request<String> {

		public KickRequest(String url) {
			super(Method.GET, url, null);
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			String resultstr = "";
			try {
				InputStream sbs = new ByteArrayInputStream(response.data);
				// parse catches its own errors and returns an empty string, which deliverResponse
				// ignores.
				resultstr = parse(sbs);
			} catch (Exception e) {
				e.printStackTrace();
				return Response.error(new ParseError());
			}
			return Response.success(resultstr, HttpHeaderParser.parseCacheHeaders(response));
		}

		@Override
		protected void deliverResponse(String response) {
			// Any code other than -7, including an empty one from a failed parse, sends nothing.
			if ("-7".equals(response)) {
				Log.i(TAG, "WatchDog sendBroadcast");
				sendBroadcast(BRAOADCAST_ACTION_KICK, "您的账号已在其它终端登录，当前终端即将下线。");
			}
		}

		private String parse(InputStream in) {
			String code = "";
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// 禁止DTD与外部实体，解析器不支持时忽略
				try {
					// Rejects DOCTYPE declarations where the parser supports that feature;
					// otherwise parsing goes ahead with only entity expansion turned off.
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (Exception ignored) {
				}
				factory.setExpandEntityReferences(false);
				Document doc = factory.newDocumentBuilder().parse(in);
				NodeList list = doc.getDocumentElement().getElementsByTagName("code");
				// Only the first code element counts; if it is missing or has no text, code stays
				// empty.
				Node node = list.item(0);
				if (node != null && node.getFirstChild() != null)
					code = node.getFirstChild().getNodeValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i(TAG, "code=" + code);
			return code;
		}
	}

	/**
	 * Parses the warning-check JSON reply into ContentValues and maps its code and flag to warning
	 * or kick broadcasts.
	 */
	class UsserWaringRequest extends Request<ContentValues> {

		public UsserWaringRequest(String url) {
			super(Method.GET, url, null);
		}

		@Override
		protected Response<ContentValues> parseNetworkResponse(NetworkResponse response) {
			ContentValues cvs = null;
			try {
				// Decodes with the charset from the response headers rather than a fixed one.
				String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
				if (jsonString != null) {
					Log.i(TAG, "UsserWaringRequest" + jsonString);
				}
				cvs = parse(jsonString);
			} catch (Exception e) {
				e.printStackTrace();
				return Response.error(new ParseError());
			}
			return Response.success(cvs, HttpHeaderParser.parseCacheHeaders(response));
		}

		@Override
		protected void deliverResponse(ContentValues response) {
			if (response != null)
				try {
					String code = response.getAsString("code");
					// Code 2 sends a warning with an empty message; code 1 sends a flagged warning
					// or a kick, and any other code sends nothing.
					if ("2".equalsIgnoreCase(code)) {
						sendBroadcast(BRAOADCAST_ACTION_WARNING, "");
					} else if ("1".equalsIgnoreCase(code)) {
						String flag = response.getAsString("flag");
						String msg = response.getAsString("msg");
						// Flag 1 means warn with the literal message "flag"; otherwise the
						// server's msg is passed on with the kick.
						if (flag != null && flag.equalsIgnoreCase("1"))
							sendBroadcast(BRAOADCAST_ACTION_WARNING, "flag");
						else
							sendBroadcast(BRAOADCAST_ACTION_KICK, msg);
					}
				} catch (Exception e) {
					Logger.e(TAG, e.toString());
				}
		}

		/**
		 * Copies only the keys that are present, so invalid JSON yields empty ContentValues and
		 * deliverResponse sends nothing.
		 */
		private ContentValues parse(String jsonString) {
			ContentValues cvs = new ContentValues();
			String code = "";
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				if (jsonObject.has("code")) {
					cvs.put("code", jsonObject.getString("code"));
				}
				if (jsonObject.has("msg")) {
					cvs.put("msg", jsonObject.getString("msg"));
				}
				if (jsonObject.has("flag")) {
					cvs.put("flag", jsonObject.getString("flag"));
				}
 			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i(TAG, "code=" + code);
			return cvs;
		}

		/**
		 * Builds the same intent as the outer sendBroadcast, with the message and package-name
		 * extras.
		 */
		private void sendBroadcast(String action, String message) {
			Intent intent = new Intent();
			intent.setAction(action);
			intent.putExtra(WACTHDOG_MESSAGE, message);
			intent.putExtra("pakagename", BaseApplication.mContext.getPackageName());
			BaseApplication.mContext.sendBroadcast(intent);
		}
	}

	@Override
	public synchronized void start() {
		try {
			// The isAlive check makes repeated start calls on a running watchdog harmless;
			// restarting a finished thread throws, and that is caught here.
			if (!this.isAlive())
				super.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
