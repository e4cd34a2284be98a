/*
 * Writes login records into USER_LOGIN_INFO and reads or deletes them all, on the database handle
 * from DbHelper.getInstance. Eight values are bound by position on insert and eight columns read
 * by index on query, so both lists must keep the same order. Failures are printed, not rethrown.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.entity.UserLoginInfo;

import java.util.ArrayList;

/**
 * 用户登录表,记录用户信息
 */
public class UserLoginDbService {

	private SQLiteDatabase db;

	public UserLoginDbService(Context context) {

		db = DbHelper.getInstance(context);

	}

	public void insertUserLoginInfo(UserLoginInfo userLoginInfo) {

		String sql = "insert into USER_LOGIN_INFO(" + "datatype, userid,username, logindate, website, latitude, appkey, deviceid) values (?,?,?,?,?,?,?,?)";

		// Bound in column order: getUsername fills username, third, and getLogindate fills
		// logindate, fourth; nulls are stored as SQL NULL.
		Object[] obj = new Object[] { userLoginInfo.getDatatype(), userLoginInfo.getUserid(), userLoginInfo.getUsername(), userLoginInfo.getLogindate(),
				userLoginInfo.getWebsite(), userLoginInfo.getLatitude(), userLoginInfo.getAppkey(), userLoginInfo.getDeviceid() }; 
		try {

			db.execSQL(sql, obj);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public ArrayList<UserLoginInfo> getUserLoginInfos() {

		Cursor c = db.rawQuery("select " + "datatype, userid,username, logindate, website, latitude, appkey, deviceid from USER_LOGIN_INFO", null);

		ArrayList<UserLoginInfo> userLoginInfos = new ArrayList<UserLoginInfo>();

		if (c != null) {

			while (c.moveToNext()) {
				UserLoginInfo userLoginInfo = new UserLoginInfo();

				// Index 3 is logindate and 7 is deviceid, following the select list; an empty
				// table gives an empty list.
				userLoginInfo.setDatatype(c.getString(0));
				userLoginInfo.setUserid(c.getString(1));
				userLoginInfo.setUsername(c.getString(2));
				userLoginInfo.setLogindate(c.getString(3));
				userLoginInfo.setWebsite(c.getString(4));
				userLoginInfo.setLatitude(c.getString(5));
				userLoginInfo.setAppkey(c.getString(6));
				userLoginInfo.setDeviceid(c.getString(7));

				userLoginInfos.add(userLoginInfo);
			}
			c.close();

		}

		return userLoginInfos;

	}

	public void clearTableUserLoginInfo() {

		try {

			db.execSQL("delete from USER_LOGIN_INFO ");
		} catch (SQLException e) {

			e.printStackTrace();
		}

	}
}
