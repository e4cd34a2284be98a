/*
 * Lazy singleton that passes update and insert straight to the database held by DBHelper. They
 * return the affected row count and the new row id.
 */
package com.obdera.frame.db;

import android.content.ContentValues;

/**
 * 对DBHelper数据库的简单增改
 */
public class DatabaseUtil {
	private static DatabaseUtil instance;

	public static DatabaseUtil getInstance() {
		if (instance == null) {
			instance = new DatabaseUtil();
		}
		return instance;
	}

	public int update(String table, ContentValues values, String where, String[] args) {
		return DBHelper.getInstance().getDatabase().update(table, values, where, args);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		// SQLiteDatabase.insert returns -1 on failure instead of throwing.
		return DBHelper.getInstance().getDatabase().insert(table, nullColumnHack, values);
	}
}
