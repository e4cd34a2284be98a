/*
 * Sets up shared services when the process starts and exposes them statically. onCreate stores the
 * instance and the application context. It then initialises the database helper and UI utilities
 * and registers four JSON parsers with the parser factory. The Volley queue is created on first
 * use. initDirs creates a folder named by the dbpath property under external storage, but only
 * while that storage is mounted.
 */
package com.obdera.frame.activity;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdera.frame.db.DBHelper;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.parser.CheckUsernameParser;
import com.obdera.frame.parser.LoginParser;
import com.obdera.frame.parser.MoreAppParser;
import com.obdera.frame.parser.RawParserFactory;
import com.obdera.frame.parser.RegisterParser;
import com.obdera.frame.utils.FileUtil;
import com.obdera.frame.utils.SDCardUtil;
import com.obdera.frame.utils.UiUtil;

import java.io.File;

/**
 * 应用基类：持有全局Context、Volley请求队列与界面栈，初始化数据库并注册接口的解析器
 */
public class BaseApplication extends Application {
	/**
	 * Assigned in onCreate; getInstance returns null before that.
	 */
	private static BaseApplication instance;
	public static Context mContext;
	/** 应用名称，见AppNameConstants */
	public static String appName;
	/** 网站域名，见DoaminConstants */
	public static String domain;
	private RequestQueue mRequestQueue;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the init calls below, so anything they reach through getInstance or mContext
		// is already available.
		instance = this;
		mContext = getApplicationContext();
		DBHelper.getInstance().init(this);
		UiUtil.init(this);
		// The parsers are registered once per process, in Application.onCreate, which runs before
		// any activity is created.
		RawParserFactory factory = RawParserFactory.getInstance();
		factory.registerJsonParser(new LoginParser());
		factory.registerJsonParser(new RegisterParser());
		factory.registerJsonParser(new CheckUsernameParser());
		factory.registerJsonParser(new MoreAppParser());
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			// Built with the application context so the queue holds no activity.
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		getRequestQueue().add(request);
	}

	public <T> void addToRequestQueue(Request<T> request, String tag) {
		// The tag lets a caller later cancel every request sharing it through the queue's
		// cancelAll.
		request.setTag(tag);
		getRequestQueue().add(request);
	}

	public ActivityManager getActivityManager() {
		return ActivityManager.getScreenManager();
	}

	/** 创建应用在存储卡上的目录（配置dbpath） */
	public void initDirs() {
		if (SDCardUtil.detectEXTSDMounted()) {
			FileUtil.createFolder(Environment.getExternalStorageDirectory() + File.separator
					+ BaseConfig.getInstance().getConfig().getProperty("dbpath", ""));
		}
	}
}
