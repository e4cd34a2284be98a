/* Stand-in for the Easemob chat SDK: SDK start-up. */
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat INSTANCE = new EMChat();
	Context context;
	boolean appInited;

	public static EMChat getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		EMChatManager.getInstance().setUp();
	}

	/** 界面已就绪，可以分发收到的消息 */
	public void setAppInited() {
		appInited = true;
	}
}
