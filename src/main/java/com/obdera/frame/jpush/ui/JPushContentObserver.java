/*
 * A ContentObserver that turns every change notification, with or without a uri, into an empty
 * MSG_ID_JPUSH_CHANGED message on the given handler for that handler to act on.
 */
package com.obdera.frame.jpush.ui;

import android.annotation.TargetApi;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

/**
 * 数据库的变化监听类
 * */
public class JPushContentObserver extends ContentObserver {
	
	private Handler mHandler;
	
	public static final int MSG_ID_JPUSH_CHANGED = 12357001;

	/**
	 * The same handler dispatches onChange and receives the messages.
	 */
	public JPushContentObserver(Handler handler) {
		super(handler);
		mHandler = handler;
	}

	/**
	 * This is the uri-carrying callback from API 16 up. The uri is logged, and it must not be null
	 * here.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onChange(boolean selfChange, Uri uri) {
		mHandler.sendEmptyMessage(MSG_ID_JPUSH_CHANGED);
		super.onChange(selfChange, uri);
		Log.v("JPUSH", "uri:" + uri.toString());
	}

	@Override
	public void onChange(boolean selfChange) {
		mHandler.sendEmptyMessage(MSG_ID_JPUSH_CHANGED);
		super.onChange(selfChange);
	}

}
