/*
 * Wraps the JPush client API in an eagerly created singleton that starts, stops and resumes push,
 * limits push hours, and registers an alias and tags. Each registration call passes a callback
 * that logs the result code: 0 is success and 6002 is a timeout. For the combined alias-and-tags
 * call, a timeout triggers up to two automatic retries. This uses the shared mTryCount counter and
 * the context saved by the last call.
 */
package com.obdera.frame.jpush.util;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

public class JPush {
	protected static final String TAG = "JPUSH";
	private static JPush instance = new JPush();
	private String alias;
	private Set<String> tags;
	private Context context;
	/**
	 * Retry counter shared by the combined callback. It rises on each timeout and is reset to 0
	 * after success or after the retries run out.
	 */
	protected int mTryCount;

	public static JPush getInstance() {
		return instance;
	}

	/**
	 * These callbacks only log the result and do not retry.
	 */
	private TagAliasCallback aliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set alias success";
				Log.v(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias due to timeout";
				Log.e(TAG, logs);
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}

		}
	};

	/** 别名设置 */
	private void setAlias(Context c, String alias) {
		JPushInterface.setAlias(c, alias, aliasCallback);// 设置别名
	}

	/** tag 设置结果回调 */
	private TagAliasCallback tagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tags success";
				Log.v(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set tags due to timeout";
				Log.e(TAG, logs);
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}

		}
	};

	/**
	 * 设置tag
	 */
	private void setTags(Context c, Set<String> tags) {
		// Tags are passed through JPush's filter first, so the callback reports on the filtered
		// set rather than the caller's.
		Set<String> tagSet = JPushInterface.filterValidTags(tags);
		JPushInterface.setTags(c, tagSet, tagsCallback);// 设置标签
	}

	/** alias 和 tag 设置结果回调，超时最多重试两次 */
	private TagAliasCallback aliasAndtagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set alias and tags success";
				Log.v(TAG, logs);
				// 建议这里往 SharePreference 里写一个成功设置的状态。成功设置一次后，以后不必再次设置了。
				mTryCount = 0;
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout.";
				Log.e(TAG, logs);
				// With mTryCount starting at 0, timeouts raise it to 1 and then 2, so there are
				// three attempts in total before it resets. The retry reuses the stored context
				// with the alias and tags reported by the callback.
				if (mTryCount < 2) {
					mTryCount++;
					Log.i(TAG, "try to set alias and tags again.");
					setAliasAndTags(context,alias,tags);
				} else {
					mTryCount = 0;
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}
	};

	/**
	 * 同时设置alias和tags
	 */
	public void setAliasAndTags(Context c, String alias, Set<String> tags) {
		// The context is saved only when it is non-null, so a later timeout retry can reuse the
		// last valid one.
		if (c != null) {
			context = c;
			this.alias = alias;
			this.tags = tags;
		}
		Log.e("test", "alias=" + alias);
		Set<String> tagSet = JPushInterface.filterValidTags(tags);
		JPushInterface.setAliasAndTags(c, alias, tagSet, aliasAndtagsCallback);// 同时设置标签和别名
	}

	/**
	 * 停止推送
	 */
	public void stopPush(Context c) {
		JPushInterface.stopPush(c);// 停止推送
	}

	/**
	 * 恢复推送
	 */
	public void resumePush(Context c) {
		// resumePush is called only when JPush reports push as stopped.
		if (JPushInterface.isPushStopped(c)) {
			JPushInterface.resumePush(c);// 恢复推送
		}
	}


	/**
	 * 初始化Push服务;
	 */
	public void start(Context c) {
		JPushInterface.init(c); // 初始化 JPush
		Log.v(TAG, "jpush is start");
	}


	/**
	 * 在时间区间之内才允许推送，参数是24小时制
	 */
	public void setTime(Context c, int startHour, int endHour) {
		// Hours must each be between 0 and 23. Range is checked before the null context, so a bad
		// hour is reported first.
		if (startHour < 0 || startHour > 23 || endHour < 0 || endHour > 23) {
			throw new RuntimeException(
					"set push time fail.cause startHour or endHour out of range.");

		} else if (c == null) {
			throw new RuntimeException(
					"set push time fail.cause context is null.");

		} else {
			JPushInterface.setPushTime(c, null, startHour, endHour);
		}
	}



}
