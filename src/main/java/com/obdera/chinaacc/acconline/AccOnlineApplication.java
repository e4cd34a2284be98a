/*
 * Application subclass that, at process start, sets the inherited app name and domain, stores the
 * device ID in Constants.ANDROID_ID, then initializes the image loader, analytics agent, chat SDK
 * and push service in that order. getInstance() casts the base class singleton, so it works only
 * when this class is the app's declared application.
 */
package com.obdera.chinaacc.acconline;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obdera.analysis.CdeleduAgent;
import com.obdera.analysis.entity.DoaminType;
import com.obdera.analysis.entity.MobileSystem;
import com.obdera.chinaacc.acconline.config.Constants;
import com.obdera.chinaacc.acconline.entity.User;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.constant.AppNameConstants;
import com.obdera.frame.constant.DoaminConstants;
import com.obdera.frame.utils.PhoneUtil;

import java.util.Map;

/**
 * 会计在线的Application：应用名、域名、保存密码用的密钥、图片加载、统计、聊天与推送的初始化
 */
public class AccOnlineApplication extends BaseApplication {
	/** 聊天昵称 */
	public static String currentUserNick = "";
	private Map<String, User> contactList;

	public static AccOnlineApplication getInstance() {
		return (AccOnlineApplication) BaseApplication.getInstance();
	}

	@Override
	public void onCreate() {
		// Calls super first; appName and domain are fields inherited from BaseApplication and are
		// assigned right after it.
		super.onCreate();
		appName = AppNameConstants.CHINAACC_PHONE_ACCONLINE;
		domain = DoaminConstants.CHINAACC;
		Constants.ANDROID_ID = PhoneUtil.getDeviceUniqueID(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		CdeleduAgent.init(this, DoaminType.CHINAACC, MobileSystem.ANDROID_PHONE);
		EMChat.getInstance().init(this);
		JPushInterface.init(this);
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}
}
