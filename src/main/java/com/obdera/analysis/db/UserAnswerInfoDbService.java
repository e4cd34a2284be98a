/*
 * Saves answer records into USER_ANSWER_INFO and lets callers read back or wipe all of them
 * through the database handle from DbHelper.getInstance. The insert binds thirteen values by
 * position and getUserAnswerInfos reads the same thirteen columns by index, so the column lists,
 * getter order and setter indexes must change together. Any error while inserting or clearing is
 * printed and not passed on.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.entity.UserAnswerInfo;

import java.util.ArrayList;

public class UserAnswerInfoDbService {

	private SQLiteDatabase db;

	public UserAnswerInfoDbService(Context context) {

		db = DbHelper.getInstance(context);

	}

	public void insertUserAnswerInfo(UserAnswerInfo userAnswerInfo) {

		String sql = "insert into USER_ANSWER_INFO(" + "datatype, userid, contenttype, chapterid, pageid," + " themeid,"
				+ " sitecourseid, floor, operdate, website," + " latitude,"
				+ " appkey, deviceid) values (?,?,?,?,?,?,?,?,?,?,?,?,?)";

		// Each value lands in the column at the same position, for example getFloor in floor
		// (eighth) and getDeviceid in deviceid (thirteenth); null values become SQL NULL.
		Object[] obj = new Object[] { userAnswerInfo.getDatatype(), userAnswerInfo.getUserid(),
				userAnswerInfo.getContenttype(), userAnswerInfo.getChapterid(), userAnswerInfo.getPageid(),
				userAnswerInfo.getThemeid(), userAnswerInfo.getSitecourseid(), userAnswerInfo.getFloor(),
				userAnswerInfo.getOperdate(), userAnswerInfo.getWebsite(), userAnswerInfo.getLatitude(),
				userAnswerInfo.getAppkey(), userAnswerInfo.getDeviceid() }; 
		try {

			db.execSQL(sql, obj);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public ArrayList<UserAnswerInfo> getUserAnswerInfos() {

		Cursor c = db.rawQuery("select " + "datatype, userid, contenttype, chapterid, pageid," + " themeid,"
				+ " sitecourseid, floor, operdate, website," + " latitude,"
				+ " appkey, deviceid from USER_ANSWER_INFO", null);

		ArrayList<UserAnswerInfo> userAnswerInfos = new ArrayList<UserAnswerInfo>();

		if (c != null) {

			while (c.moveToNext()) {
				UserAnswerInfo userAnswerInfo = new UserAnswerInfo();

				// Index 7 is floor and 8 is operdate, following the select list; every column is
				// read as a string.
				userAnswerInfo.setDatatype(c.getString(0));
				userAnswerInfo.setUserid(c.getString(1));
				userAnswerInfo.setContenttype(c.getString(2));
				userAnswerInfo.setChapterid(c.getString(3));
				userAnswerInfo.setPageid(c.getString(4));
				userAnswerInfo.setThemeid(c.getString(5));
				userAnswerInfo.setSitecourseid(c.getString(6));
				userAnswerInfo.setFloor(c.getString(7));
				userAnswerInfo.setOperdate(c.getString(8));
				userAnswerInfo.setWebsite(c.getString(9));
				userAnswerInfo.setLatitude(c.getString(10));
				userAnswerInfo.setAppkey(c.getString(11));
				userAnswerInfo.setDeviceid(c.getString(12));

				userAnswerInfos.add(userAnswerInfo);
			}
			c.close();

		}

		// An empty table gives an empty list rather than null.
		return userAnswerInfos;

	}

	public void clearTableUserAnswerInfo() {

		try {

			db.execSQL("delete from USER_ANSWER_INFO ");
		} catch (SQLException e) {

			e.printStackTrace();
		}

	}

}
