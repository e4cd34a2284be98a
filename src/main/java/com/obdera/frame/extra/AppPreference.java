/*
 * Lazy singleton that wraps one private SharedPreferences file with typed save and get methods.
 * Each save commits synchronously, so the value is written when the call returns. Each get returns
 * the caller's default when the key is absent.
 */
package com.obdera.frame.extra;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.activity.BaseApplication;

/**
 * 应用的SharedPreferences
 */
public class AppPreference {
	private static AppPreference instance;
	/**
	 * Protected, like the constructor, so a subclass inherits access to this same file.
	 */
	protected SharedPreferences mSP;

	public static AppPreference getInstance() {
		if (instance == null) {
			instance = new AppPreference();
		}
		return instance;
	}

	/**
	 * Reads BaseApplication.mContext, so the first getInstance must come after the application's
	 * onCreate has run.
	 */
	protected AppPreference() {
		mSP = BaseApplication.mContext.getSharedPreferences("app_preference", Context.MODE_PRIVATE);
	}

	public void saveString(String key, String value) {
		mSP.edit().putString(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return mSP.getString(key, defValue);
	}

	public void saveLong(String key, long value) {
		mSP.edit().putLong(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return mSP.getLong(key, defValue);
	}

	public void saveInt(String key, int value) {
		mSP.edit().putInt(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return mSP.getInt(key, defValue);
	}

	public void saveBoolean(String key, boolean value) {
		mSP.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mSP.getBoolean(key, defValue);
	}
}
