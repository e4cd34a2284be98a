/*
 * Shows the splash screen and decides when to leave it, either after a fixed delay or after an
 * optional advertisement fetched from the network. init() uploads collected data, sets the
 * platform id, sends the ad request, prepares directories, records this run, starts AppService and
 * schedules delayTask. If the ad response arrives while delayTask is still pending, the pending
 * task is removed and parse() posts ERROR or SUCCESS to handler. Both outcomes call delayLaunch()
 * again; SUCCESS first shows the ad and uses its stay time. delayTask sets isLaunch, closes any ad
 * and hands control to the subclass through launchCompleteDoNext().
 */
package com.obdera.frame.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.analysis.CdeleduAgent;
import com.obdera.frame.analysis.AppService;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.db.BaseUpdateDBService;
import com.obdera.frame.db.UpdateDBThread;
import com.obdera.frame.extra.PreferenceManager;
import com.obdera.frame.log.Logger;
import com.obdera.frame.utils.DateUtil;
import com.obdera.frame.utils.NetUtil;
import com.obdera.frame.utils.PhoneUtil;
import com.obdera.frame.utils.StringUtil;
import com.obdera.frame.widget.AdvertiseLayout;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础SplashActivity，负责程序的启动页面Splash显示
 * 
 */
public abstract class BaseSplashActivity extends BaseActivity {
	
	/**广告页面跳转时间*/
	public static int DELAY_TIME = 3000;
	/**
	 * Set only in the SUCCESS branch, so it stays null when no ad is shown; delayTask checks for
	 * that before closing it.
	 */
	private AdvertiseLayout ad;
	/*广告页地址*/
	private String adUrl = "";
	/*广告页停留时间*/
	private String stayTime = "";
	/*平台标识*/
	private String platformSource = "";
	
	/**
	 * Message codes that parse() sends to handler.
	 */
	private static final int ERROR = 0;
	private static final int SUCCESS = 1;
	
	/**
	 * Each branch posts delayTask again, because the response listener removed the pending one
	 * before parsing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ERROR:
					// 广告页加载失败执行的动作
					delayLaunch();
					Logger.i(BaseSplashActivity.this.TAG, "广告页加载失败");
					
					break;
				// stayTime is in seconds, so "5" gives 5000 ms; a non-numeric value such as ""
				// falls back to 3000 ms.
				case SUCCESS:
					
					// 广告页加载成功执行的动作
					try {
						// 获取停留时间,并设置延迟跳转
						DELAY_TIME = Integer.parseInt(stayTime) * 1000;
					} catch (NumberFormatException e) {
						e.printStackTrace();
						DELAY_TIME = 3000;
					}
					ad = new AdvertiseLayout(mContext,adUrl);
					ad.showAdvertisement();
					delayLaunch();
					Logger.i(BaseSplashActivity.this.TAG, "广告页加载成功");
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Becomes true once delayTask has run, and after that any late ad response is ignored.
	 */
	private boolean isLaunch = false;
	private Runnable delayTask = new Runnable() {
		
		@Override
		public void run() {
			isLaunch = true;
			if (ad != null) {
				
				ad.closeAdvertisement();
			}
			launchCompleteDoNext();
		}
	};
	
    /**
     * Lets a subclass mark the launch as done, so that a later ad response no longer cancels or
     * delays it.
     */
    public void setIsLaunch(boolean isHasLaunch) {
        this.isLaunch = isHasLaunch;
    }

	/**
	 * 上传统计数据、设置平台Id、请求广告页、初始化目录，并延迟启动
	 */
	@Override
	protected void init() {
		// 统计数据上传
		CdeleduAgent.uploadAppCollectData();
		
		// 设置平台Id
		setPlatformSource("1");
		
		// 初始化广告
		initAd();
		
		// Assumes the application object is a BaseApplication; any other type throws
		// ClassCastException.
		BaseApplication app = (BaseApplication) mContext.getApplication();
		app.initDirs();
		
		// 把启动信息写入配置
		saveRun();
		
		// 开启自动更新检测
		startUpdateAppService();
		
		// 延迟启动
		delayLaunch();
	}
	
	/**
     * 启动AppService
     */
    private void startUpdateAppService() {
        Intent intent1 = new Intent(mContext, AppService.class);
        mContext.startService(intent1);
    }

	/**
	 * 广告页延时
	 */
	protected void delayLaunch() {
		// Created here if not yet set, so that init() and the message handler can both post to it.
		if (mHandler == null) {
			mHandler = new Handler();
		}
		// Reads DELAY_TIME at posting time, so a stay time set in the SUCCESS branch applies to
		// this post.
		mHandler.postDelayed(delayTask, DELAY_TIME);
	}

	/**
	 * 广告页跳转时，请在此处跳转处理
	 */
	protected abstract void launchCompleteDoNext();
	
	/**
	 * Empty body: Back is ignored, so the user cannot leave before delayTask runs.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void release() {

	}

	/**
	 * 在新线程中执行数据库升级
	 * 
	 * @param service
	 *            数据库升级服务
	 */
	public void updateDB(BaseUpdateDBService service) {
		// A null service starts no thread.
		if (service != null) {
			new Thread(new UpdateDBThread(service)).start();
		}
	}

	// 恢复时调用
	@Override
	protected void onResume() {
		super.onResume();
		// JPush is notified after the superclass resumes and, in onPause, before the superclass
		// pauses.
		JPushInterface.onResume(this);
	}

	// 暂停时调用
	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}

	/**
	 * Stores the network type and the current time as "network#time".
	 */
	private void saveRun() {
		String network = PhoneUtil.getNetWork(mContext);
		String runtime = DateUtil.getString(new Date());
		String run = network + "#" + runtime;
		PreferenceManager.setAppRun(run);
	}

	protected void initAd() {
		// Without a network no request is sent, and the delayLaunch() in init() alone decides the
		// timing.
		if (!NetUtil.detectAvailable(mContext)) {
			return;
		}
		/*拼接请求接口*/
		String api = "http://manage.mobile.example/analysisApi/getAdvertisePage.shtm";
		String appkey = PhoneUtil.getAppKey(mContext);
		String version = PhoneUtil.getVerName(mContext);
		String time = DateUtil.getString(new Date());
		
		// An empty id only logs an error; the request is still sent.
		if (StringUtil.isEmpty(platformSource)) {
			Logger.e(TAG, "platformSource为空，广告页无法获取，" +
					"请在SplashActivity中重写setPlatformSource()方法，传入平台ID");
		}
		
		// The signature hashes appkey, platform id, version, time and a fixed suffix in that
		// order, so reordering changes the hash.
		String pkey = MD5.getMD5(appkey
				+ platformSource + version + time
				+ "ENC_KEY_PLACEHOLDER");
		
		Map<String, String> m = new HashMap<String, String>();
		m.put("pkey", pkey);
		m.put("platformSource", platformSource);
		m.put("version", version);
		m.put("time", time);
		m.put("appkey", appkey);
		// The five values go into the request URL as query parameters.
		String url = StringUtil.getRequestUrl(api, m);

		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// isLaunch false means delayTask is still pending, so it can be cancelled
						// in favour of the ad.
						if (!isLaunch) {
							Logger.i(TAG, "请求广告页成功，取消延迟启动，" +
									"等待加载广告页...");
							mHandler.removeCallbacks(delayTask);
							parse(response);
						} else {
							Logger.i(TAG, "请求广告页成功，但时间过长，不加载");
						}
						
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Nothing is cancelled on failure, so the delayTask already scheduled
						// still launches the app.
						Logger.i(TAG, "请求广告页失败");
					}
				});

		BaseApplication.getInstance().addToRequestQueue(request);
	}
	
	/**
	 * Posts SUCCESS only when code is "1" and advertisePageInfo holds a non-empty url and
	 * stayTime; every other case, including a missing code or malformed JSON, posts ERROR.
	 */
	private void parse(String response) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(response);
			if (jsonObject.getString("code").equals("1")) {
				if(jsonObject.has("advertisePageInfo")){
					// A JSON null reads back from optString as the text "null", so that text is
					// rejected as well.
					String adValue = jsonObject.optString("advertisePageInfo");
					if(!StringUtil.isEmpty(adValue) 
							&& !"null".equals(adValue)){
						jsonObject = jsonObject.getJSONObject("advertisePageInfo");
						if(jsonObject.has("url")){
							adUrl = jsonObject.optString("url");
						}

						if(jsonObject.has("stayTime")){
							stayTime = jsonObject.optString("stayTime");
						}

						if (StringUtil.isEmpty(adUrl) || StringUtil.isEmpty(stayTime)) {
							handler.sendEmptyMessage(ERROR);
						}else{
							handler.sendEmptyMessage(SUCCESS);
						}
						
					}else{
						handler.sendEmptyMessage(ERROR);
					}
				}else{
					handler.sendEmptyMessage(ERROR);
				}
				
			} else {
				handler.sendEmptyMessage(ERROR);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(ERROR);
		}
	}
	
	/**
	 * 平台标识，在initAd()前调用
	 */
	protected void setPlatformSource(String platformSource) {
		// Must be called before initAd() to be included in the signature; init() sets "1" first.
		this.platformSource = platformSource;
	}
	
}
