/*
 * Records course purchases in USER_BUY_CLASS_INFO and supports reading all rows back or deleting
 * them all, via the database handle from DbHelper.getInstance. The insert binds ten values
 * positionally to the column list and getUserBuyClassInfos reads those same ten columns by index,
 * so the select list, the values array and the setter indexes form one ordering that must be kept
 * in step. Errors are printed and swallowed.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.entity.UserBuyClassInfo;

import java.util.ArrayList;

/**
 * 用户购买课程记录表
 */
public class UserBuyClassInfoDbService {
	
	private SQLiteDatabase db;

	public UserBuyClassInfoDbService(Context context) {

		db = DbHelper.getInstance(context);

	}

	public void insertUserBuyClassInfo(UserBuyClassInfo userBuyClassInfo) {

		String sql = "insert into USER_BUY_CLASS_INFO(" + "datatype, userid, subjectid, courseid, paydate, operdate," + " website,"
				+ " latitude, appkey, deviceid) values (?,?,?,?,?,?,?,?,?,?)";

		// Ten values for the ten columns in order, for example getSubjectid third into subjectid.
		Object[] obj = new Object[] { userBuyClassInfo.getDatatype(), userBuyClassInfo.getUserid(),
				userBuyClassInfo.getSubjectid(), userBuyClassInfo.getCourseid(), userBuyClassInfo.getPaydate(),
				userBuyClassInfo.getOperdate(), userBuyClassInfo.getWebsite(), userBuyClassInfo.getLatitude(),
				userBuyClassInfo.getAppkey(), userBuyClassInfo.getDeviceid() }; 
		try {

			db.execSQL(sql, obj);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	
	public ArrayList<UserBuyClassInfo> getUserBuyClassInfos() {

		Cursor c = db.rawQuery("select " + "datatype, userid, subjectid, courseid, paydate, operdate," + " website,"
				+ " latitude, appkey, deviceid from USER_BUY_CLASS_INFO", null);

		ArrayList<UserBuyClassInfo> userBuyClassInfos = new ArrayList<UserBuyClassInfo>();

		if (c != null) {

			while (c.moveToNext()) {
				UserBuyClassInfo userBuyClassInfo = new UserBuyClassInfo();

				// Each read takes the column at that position of the select list, so 4 is paydate
				// and 5 is operdate; every value is read as a string.
				userBuyClassInfo.setDatatype(c.getString(0));
				userBuyClassInfo.setUserid(c.getString(1));
				userBuyClassInfo.setSubjectid(c.getString(2));
				userBuyClassInfo.setCourseid(c.getString(3));
				userBuyClassInfo.setPaydate(c.getString(4));
				userBuyClassInfo.setOperdate(c.getString(5));
				userBuyClassInfo.setWebsite(c.getString(6));
				userBuyClassInfo.setLatitude(c.getString(7));
				userBuyClassInfo.setAppkey(c.getString(8));
				userBuyClassInfo.setDeviceid(c.getString(9));
				
				userBuyClassInfos.add(userBuyClassInfo);
			}
			c.close();

		}

		// An empty table returns an empty list, not null.
		return userBuyClassInfos;

	}
	
	
	public void clearTableUserBuyClassInfo() {

		try {

			db.execSQL("delete from USER_BUY_CLASS_INFO ");
		} catch (SQLException e) {

			e.printStackTrace();
		}

	}

}
