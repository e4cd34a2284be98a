/*
 * Stores per-question records in USER_DO_PROBLEM_INFO and offers a plain insert, an
 * update-or-insert of favid, a read of all rows, a full clear and deletion by questionid, all on
 * the database handle from DbHelper.getInstance. Inserts bind fourteen values by position and the
 * read maps fourteen columns by index, so the two column lists and the setter indexes must stay
 * aligned. Insert, clear and delete failures are printed, but the update call in
 * updateUserDoProblemInfo is outside any try, so its exceptions reach the caller.
 */
package com.obdera.analysis.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.entity.UserDoProblemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户收藏考试题目
 */
public class UserDoProblemInfoDbService {

	private Context context;
	private SQLiteDatabase db;

	public UserDoProblemInfoDbService(Context context) {
		this.context = context;
		db = DbHelper.getInstance(context);

	}

	public void insertUserDoProblemInfo(UserDoProblemInfo userDoProblemInfo) {

		// Fourteen placeholders, filled in the order of the array below: questionid is seventh and
		// favid eighth.
		String sql = "insert into USER_DO_PROBLEM_INFO(" + "datatype, userid, courseid, paperid, pointid," + " unitid,"
				+ " questionid, favid, examdate, operdate," + " website," + " latitude, appkey, deviceid) values "
				+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		Object[] obj = new Object[] { userDoProblemInfo.getDatatype(), userDoProblemInfo.getUserid(),
				userDoProblemInfo.getCourseid(), userDoProblemInfo.getPaperid(), userDoProblemInfo.getPointid(),
				userDoProblemInfo.getUnitid(), userDoProblemInfo.getQuestionid(), userDoProblemInfo.getFavid(),
				userDoProblemInfo.getExamdate(), userDoProblemInfo.getOperdate(), userDoProblemInfo.getWebsite(),
				userDoProblemInfo.getLatitude(), userDoProblemInfo.getAppkey(), userDoProblemInfo.getDeviceid() }; 
		try {

			db.execSQL(sql, obj);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Changes only favid on rows matching the question, and inserts a full row when none matched.
	 */
	public void updateUserDoProblemInfo(UserDoProblemInfo userDoProblemInfo) {
		String tableName = "USER_DO_PROBLEM_INFO";
		ContentValues values = new ContentValues();
		values.put("favid", userDoProblemInfo.getFavid());
		String whereClause = "questionid = ?";
		// db.update returns the number of rows changed. Every row with this questionid gets the
		// new favid, so if two rows share id q1 the count is 2 and nothing is inserted; other
		// columns, such as operdate, keep their old values.
		int can = db.update(tableName, values, whereClause, new String[] { userDoProblemInfo.getQuestionid() });

		//如果更新的行数小于等于0，表示这是新纪录，插入表中
		if (can <= 0) {
			// Same statement and binding order as insertUserDoProblemInfo, so a change to one must
			// be copied to the other.
			String sql = "insert into USER_DO_PROBLEM_INFO(" + "datatype, userid, courseid, paperid, pointid," + " unitid,"
					+ " questionid, favid, examdate, operdate," + " website," + " latitude, appkey, deviceid) values "
					+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			Object[] obj = new Object[] { userDoProblemInfo.getDatatype(), userDoProblemInfo.getUserid(),
					userDoProblemInfo.getCourseid(), userDoProblemInfo.getPaperid(), userDoProblemInfo.getPointid(),
					userDoProblemInfo.getUnitid(), userDoProblemInfo.getQuestionid(), userDoProblemInfo.getFavid(),
					userDoProblemInfo.getExamdate(), userDoProblemInfo.getOperdate(), userDoProblemInfo.getWebsite(),
					userDoProblemInfo.getLatitude(), userDoProblemInfo.getAppkey(), userDoProblemInfo.getDeviceid() }; 
			try {
				db.execSQL(sql, obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public ArrayList<UserDoProblemInfo> getUserDoProblemInfos() {

		Cursor c = db.rawQuery("select " + "datatype, userid, courseid, paperid, pointid," + " unitid,"
				+ " questionid, favid, examdate, operdate," + " website," + " latitude, appkey, deviceid from "
				+ "USER_DO_PROBLEM_INFO", null);

		ArrayList<UserDoProblemInfo> userDoProblemInfos = new ArrayList<UserDoProblemInfo>();

		if (c != null) {

			while (c.moveToNext()) {
				UserDoProblemInfo userDoProblemInfo = new UserDoProblemInfo();

				// Index 6 is questionid and 7 is favid, as in the select list; an empty table
				// yields an empty list.
				userDoProblemInfo.setDatatype(c.getString(0));
				userDoProblemInfo.setUserid(c.getString(1));
				userDoProblemInfo.setCourseid(c.getString(2));
				userDoProblemInfo.setPaperid(c.getString(3));
				userDoProblemInfo.setPointid(c.getString(4));
				userDoProblemInfo.setUnitid(c.getString(5));
				userDoProblemInfo.setQuestionid(c.getString(6));
				userDoProblemInfo.setFavid(c.getString(7));
				userDoProblemInfo.setExamdate(c.getString(8));
				userDoProblemInfo.setOperdate(c.getString(9));
				userDoProblemInfo.setWebsite(c.getString(10));
				userDoProblemInfo.setLatitude(c.getString(11));
				userDoProblemInfo.setAppkey(c.getString(12));
				userDoProblemInfo.setDeviceid(c.getString(13));

				userDoProblemInfos.add(userDoProblemInfo);
			}
			c.close();

		}

		return userDoProblemInfos;

	}

	public void clearTableUserDoProblemInfo() {

		try {

			db.execSQL("delete from USER_DO_PROBLEM_INFO ");
		} catch (SQLException e) {

			e.printStackTrace();
		}

	}

	/**
	 * 根据题目ID删除
	 * @param userDoProblemInfos
	 */
	public void deleteFromQuestionId(List<UserDoProblemInfo> userDoProblemInfos) {
		try {
			for (UserDoProblemInfo userDoProblemInfo : userDoProblemInfos) {
				// SQLite table names ignore case, so this targets USER_DO_PROBLEM_INFO. One
				// statement per item removes every row with that questionid; a SQLException stops
				// the loop and the rest of the list is not processed.
				db.execSQL("delete from user_do_problem_info where questionid = ?",
						new Object[] { userDoProblemInfo.getQuestionid() });
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
