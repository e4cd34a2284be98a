/*
 * Keeps book purchase records in USER_BUY_BOOK_INFO: inserts one UserBuyBookInfo at a time,
 * returns all rows as objects, and deletes all rows. Nine values are bound by position on insert
 * and nine columns read by index on query, so both lists must stay in the same order. Insert and
 * clear failures are printed, not rethrown.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.entity.UserBuyBookInfo;

import java.util.ArrayList;

/**
 * 用户购买教辅
 */
public class UserBuyBookInfoDbService {

	private SQLiteDatabase db;

	public UserBuyBookInfoDbService(Context context) {

		db = DbHelper.getInstance(context);

	}

	public void insertUserBuyBookInfo(UserBuyBookInfo userBuyBookInfo) {
		String sql = "insert into USER_BUY_BOOK_INFO("
				+ "datatype, userid, bookid, paydate, operdate,"
				+ " website, latitude, appkey, deviceid) values (?,?,?,?,?,?,?,?,?)";
		// Position decides the column: getPaydate is fourth and fills paydate, getOperdate is
		// fifth and fills operdate.
		Object[] obj = new Object[] { userBuyBookInfo.getDatatype(),
				userBuyBookInfo.getUserid(), userBuyBookInfo.getBookid(),
				userBuyBookInfo.getPaydate(), userBuyBookInfo.getOperdate(),
				userBuyBookInfo.getWebsite(), userBuyBookInfo.getLatitude(),
				userBuyBookInfo.getAppkey(), userBuyBookInfo.getDeviceid() };
		try {
			db.execSQL(sql, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList<UserBuyBookInfo> getUserBuyBookInfos() {
		Cursor c = db.rawQuery("select "
				+ "datatype, userid, bookid, paydate, operdate,"
				+ " website, latitude, appkey, deviceid from USER_BUY_BOOK_INFO",
				null);
		ArrayList<UserBuyBookInfo> userBuyBookInfos = new ArrayList<UserBuyBookInfo>();

		if (c != null) {
			while (c.moveToNext()) {
				UserBuyBookInfo userBuyBookInfo = new UserBuyBookInfo();
				// Indexes 0 to 8 follow the select list, so index 3 is paydate and 8 is deviceid.
				userBuyBookInfo.setDatatype(c.getString(0));
				userBuyBookInfo.setUserid(c.getString(1));
				userBuyBookInfo.setBookid(c.getString(2));
				userBuyBookInfo.setPaydate(c.getString(3));
				userBuyBookInfo.setOperdate(c.getString(4));
				userBuyBookInfo.setWebsite(c.getString(5));
				userBuyBookInfo.setLatitude(c.getString(6));
				userBuyBookInfo.setAppkey(c.getString(7));
				userBuyBookInfo.setDeviceid(c.getString(8));
				userBuyBookInfos.add(userBuyBookInfo);
			}
			c.close();
		}
		// Holds one object per row, in the order SQLite returned them; empty when the table is.
		return userBuyBookInfos;
	}

	public void clearTableUserBuyBookInfo() {
		try {
			db.execSQL("delete from USER_BUY_BOOK_INFO ");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
