/*
 * Keeps user registration records in the USER_REGISTER_INFO table. One call adds a record, one
 * reads every stored row back as UserRegisterInfo objects, and one deletes all rows. All three
 * work on the database handle the constructor takes from DbHelper.getInstance. The insert column
 * list, the bound value array and the read indexes 0 to 8 share one order, datatype through
 * deviceid, so a new column must be added to all three at once. Insert and clear failures are only
 * printed, so callers never learn that a write was lost.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.entity.UserRegisterInfo;

import java.util.ArrayList;

/**
 * 上传的用户注册信息DB服务
 */
public class UserRegisterDbService {

	private SQLiteDatabase db;

	/**
	 * 
	 * @param context
	 *            上下文
	 */
	public UserRegisterDbService(Context context) {
		this.db = DbHelper.getInstance(context);
	}

	/**
	 * 插入用户注册信息
	 * 
	 * @param userRegisterInfo
	 *            用户注册信息
	 */
	public void insertUserRegisterInfo(UserRegisterInfo userRegisterInfo) {
		// Nine columns and nine placeholders; the array below must list its getters in this same
		// order.
		String insertSql = "insert into USER_REGISTER_INFO(datatype, userid, mobile,"
				+ "username, registerdate, website, latitude, appkey, deviceid) values (?,?,?,?,?,?,?,?,?)";
		Object[] obj = new Object[] { userRegisterInfo.getDatatype(),
				userRegisterInfo.getUserid(), userRegisterInfo.getMobile(),
				userRegisterInfo.getUsername(),
				userRegisterInfo.getRegisterdate(),
				userRegisterInfo.getWebsite(), userRegisterInfo.getLatitude(),
				userRegisterInfo.getAppkey(), userRegisterInfo.getDeviceid() };
		try {
			// Any exception from execSQL, such as a missing table or a constraint failure, is
			// printed and dropped; the method returns normally either way.
			db.execSQL(insertSql, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取用户注册信息
	 * 
	 * @return 上传的用户注册信息集合
	 */
	@SuppressWarnings("resource")
	public ArrayList<UserRegisterInfo> getUserRegisterInfos() {
		Cursor cursor = db
				.rawQuery(
						"select datatype, userid, mobile,"
								+ "username, registerdate, website, latitude, appkey, deviceid from USER_REGISTER_INFO",
						null);
		ArrayList<UserRegisterInfo> userregisterinfos = new ArrayList<UserRegisterInfo>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				UserRegisterInfo userRegisterInfo = new UserRegisterInfo();
				userRegisterInfo.setDatatype(cursor.getString(0));
				userRegisterInfo.setUserid(cursor.getString(1));
				userRegisterInfo.setMobile(cursor.getString(2));
				userRegisterInfo.setUsername(cursor.getString(3));
				userRegisterInfo.setRegisterdate(cursor.getString(4));
				userRegisterInfo.setWebsite(cursor.getString(5));
				userRegisterInfo.setLatitude(cursor.getString(6));
				userRegisterInfo.setAppkey(cursor.getString(7));
				userRegisterInfo.setDeviceid(cursor.getString(8));
				userregisterinfos.add(userRegisterInfo);
			}
			cursor.close();
		}
		// Always a list, empty when the table has no rows or the cursor is null.
		return userregisterinfos;

	}

	/**
	 * 删除数据库中的用户注册信息
	 */
	public void clearTableUserRegisterInfo() {
		try {
			// No where clause, so every row is removed, including any added after the last read.
			db.execSQL("delete from USER_REGISTER_INFO ");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
