/*
 * Brings the shared database's schema up to date by adding columns that existing tables may lack.
 * The constructor runs the base constructor, then updateUser, then updateAccGroup. Each step reads
 * the table's CREATE statement from sqlite_master and runs ALTER TABLE when the lowercased text
 * does not contain the column name. A step is skipped when the database is null or read-only, or
 * when the master query throws.
 */
package com.obdera.chinaacc.acconline.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.frame.db.BaseUpdateDBService;
import com.obdera.frame.db.DBHelper;

/**
 * 升级数据库
 * 
 */
@SuppressLint("DefaultLocale")
public class UpdateService extends BaseUpdateDBService {

	/**
	 * Required by the base class and left empty; the column checks run from the constructor.
	 */
	@Override
	protected void alterTable() throws Exception {

	}

	public UpdateService(Context mContext) {
		super(mContext);

		updateUser();
		updateAccGroup();
	}

	/**
	 * 判断会计组表是否存在batcherID字段，不存在则添加
	 */
	private void updateAccGroup() {
		SQLiteDatabase mDB = DBHelper.getInstance().getDatabase();
		if (mDB == null || mDB.isReadOnly()) {
			return;
		}
		// Matches the table under either case and reads only the first row returned; if no table
		// exists there is no row, and nothing is altered.
		String sql = "SELECT sql FROM sqlite_master where tbl_name='ACC_GROUP' or tbl_name='acc_group'";
		Cursor cursor;
		try {
			cursor = mDB.rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (cursor.moveToFirst()) {
			String tblCount = cursor.getString(0);
			// This is a substring test on the whole CREATE text. For example, "CREATE TABLE
			// acc_group (id INTEGER, batcherID INTEGER)" lowercases to a string containing
			// "batcherid", so no ALTER runs.
			if (!tblCount.toLowerCase().contains("batcherid")) {
				mDB.execSQL("ALTER TABLE acc_group add column batcherID INTEGER");
			}
		}
		cursor.close();
	}

	/**
	 * 判断用户表是否存在userPwd字段，不存在则添加
	 */
	private void updateUser() {
		SQLiteDatabase mDB = DBHelper.getInstance().getDatabase();
		if (mDB == null || mDB.isReadOnly()) {
			return;
		}
		// Same check as updateAccGroup, applied to the user table and the userPwd column.
		String sql = "SELECT sql FROM sqlite_master where tbl_name='ACC_USER' or tbl_name='acc_user'";
		Cursor cursor;
		try {
			cursor = mDB.rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (cursor.moveToFirst()) {
			String tblCount = cursor.getString(0);
			if (!tblCount.toLowerCase().contains("userpwd")) {
				mDB.execSQL("ALTER TABLE acc_user add column userPwd TEXT");
			}
		}
		cursor.close();
	}

}
