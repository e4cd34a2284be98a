/*
 * Template for a database migration: subclasses put their changes in alterTable, and update runs
 * it, printing any exception instead of throwing it.
 */
package com.obdera.frame.db;

import android.content.Context;

/**
 * 数据库升级服务，在UpdateDBThread中执行alterTable
 */
public abstract class BaseUpdateDBService {
	protected Context mContext;

	public BaseUpdateDBService(Context context) {
		mContext = context;
	}

	protected abstract void alterTable() throws Exception;

	public void update() {
		try {
			alterTable();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
