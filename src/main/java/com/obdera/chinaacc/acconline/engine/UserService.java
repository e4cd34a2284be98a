/*
 * Reads and writes acc_user rows through the database from the DBHelper singleton, fetching it
 * again whenever the held handle is null or closed. writeUser and writeCompanyDetail update the
 * row with the user's uid and insert when no row matched. readUser loads the row whose uid equals
 * the one stored in Preference, and hasLogin is true exactly when that row exists. readUsers loads
 * every row. accNum and taxNum are parsed to int only when their text is non-null and non-blank.
 */
package com.obdera.chinaacc.acconline.engine;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.entity.UserBean;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.frame.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户相关操作
 * 
 */
public class UserService {
	/**
	 * Cached handle that each public method refreshes before use if it has been closed.
	 */
	private SQLiteDatabase db;

	public UserService() {
		db = DBHelper.getInstance().getDatabase();
	}

	/**
	 * 把用户信息写入到数据库中
	 */
	public void writeUser(UserBean user) {
		if (db == null || !db.isOpen()) {
			db = DBHelper.getInstance().getDatabase();
		}
		String table = "acc_user";
		ContentValues values = new ContentValues();
		values.put("accNum", user.getAccNum());
		values.put("companyImg", user.getCompanyImg());
		values.put("companyName", user.getCompanyName());
		values.put("serviceTime", user.getServiceTime());
		values.put("taxNum", user.getTaxNum());
		values.put("uid", user.getUid());
		values.put("userPwd", user.getPwd());
		values.put("userName", user.getUserName());
		String whereClause = "uid=?";
		String[] whereArgs = { user.getUid() };
		// A return of 0 means no row has this uid yet, so the same values, uid included, are
		// inserted as a new row.
		int can = db.update(table, values, whereClause, whereArgs);
		if (can <= 0) {
			db.insert(table, null, values);

		}
	}

	/**
	 * 读取当前用户信息
	 * 
	 * @return 用户信息，不存在时返回null
	 */
	public UserBean readUser() {
		if (db == null || !db.isOpen()) {
			db = DBHelper.getInstance().getDatabase();
		}
		String table = "acc_user";
		String selection = "uid=?";
		// Prepending "" converts whatever readUID returns into the String that selectionArgs
		// needs.
		String[] selectionArgs = { "" + Preference.getInstance().readUID() };
		Cursor c = db.query(table, null, selection, selectionArgs, null, null,
				null);
		UserBean user = new UserBean();
		if (c.moveToNext()) {
			String accNumStr = c.getString(c.getColumnIndex("accNum"));
			// Null or blank text leaves accNum at UserBean's default instead of passing through
			// parseInt.
			if (accNumStr != null && !TextUtils.isEmpty(accNumStr.trim())) {
				user.setAccNum(AppUtil.parseInt(accNumStr));
			}
			user.setCompanyImg(c.getString(c.getColumnIndex("companyImg")));
			user.setCompanyName(c.getString(c.getColumnIndex("companyName")));
			user.setServiceTime(c.getString(c.getColumnIndex("serviceTime")));
			String taxNumStr = c.getString(c.getColumnIndex("taxNum"));
			if (taxNumStr != null && !TextUtils.isEmpty(taxNumStr.trim())) {
				user.setTaxNum(AppUtil.parseInt(taxNumStr));
			}
			// The uid comes from Preference rather than the cursor; the selection guarantees they
			// are equal.
			user.setUid("" + Preference.getInstance().readUID());
			user.setUserName(c.getString(c.getColumnIndex("userName")));
			user.setPwd(c.getString(c.getColumnIndex("userPwd")));
			c.close();
		} else {
			c.close();
			// Returning null here is what makes hasLogin report false.
			user = null;
		}
		return user;
	}

	/**
	 * 读取所有用户
	 * 
	 * @return 用户集合
	 */
	public List<UserBean> readUsers() {
		if (db == null || !db.isOpen()) {
			db = DBHelper.getInstance().getDatabase();
		}
		String table = "acc_user";
		Cursor c = db.query(table, null, null, null, null, null, null);
		int account_ix = c.getColumnIndex("accNum");
		int company_img_ix = c.getColumnIndex("companyImg");
		int company_name_ix = c.getColumnIndex("companyName");
		int service_time_ix = c.getColumnIndex("serviceTime");
		int taxnum_ix = c.getColumnIndex("taxNum");
		int username_ix = c.getColumnIndex("userName");
		int pwd_ix = c.getColumnIndex("userPwd");
		List<UserBean> users = new ArrayList<UserBean>();
		while (c.moveToNext()) {
			UserBean user = new UserBean();
			String accNumStr = c.getString(account_ix);
			if (accNumStr != null && !TextUtils.isEmpty(accNumStr.trim())) {
				user.setAccNum(AppUtil.parseInt(accNumStr));
			}
			user.setCompanyImg(c.getString(company_img_ix));
			user.setCompanyName(c.getString(company_name_ix));
			user.setServiceTime(c.getString(service_time_ix));
			String taxNumStr = c.getString(taxnum_ix);
			if (taxNumStr != null && !TextUtils.isEmpty(taxNumStr.trim())) {
				user.setTaxNum(AppUtil.parseInt(taxNumStr));
			}
			// Unlike the other columns, the uid index is looked up on every row.
			user.setUid(c.getString(c.getColumnIndex("uid")));
			user.setUserName(c.getString(username_ix));
			user.setPwd(c.getString(pwd_ix));
			users.add(user);
		}
		c.close();
		return users;
	}

	/**
	 * 把账套信息写入到数据库中
	 */
	public void writeCompanyDetail(UserBean user) {
		if (db == null || !db.isOpen()) {
			db = DBHelper.getInstance().getDatabase();
		}
		String table = "acc_user";
		ContentValues values = new ContentValues();
		values.put("accNum", user.getAccNum());
		values.put("taxNum", user.getTaxNum());
		String whereClause = "uid=?";
		String[] whereArgs = { user.getUid() };
		// Only accNum and taxNum are updated, and the user's other columns stay as they are.
		int can = db.update(table, values, whereClause, whereArgs);
		if (can <= 0) {
			// On insert, uid is added so the new row can be found by readUser; all other columns
			// get their table defaults.
			values.put("uid", user.getUid());
			db.insert(table, null, values);
		}
	}

	/**
	 * 用户是否已经登录
	 * 
	 * @return true为已经登录，其它未登录
	 */
	public boolean hasLogin() {
		// Performs a full readUser, so it depends on the uid currently stored in Preference.
		UserBean user = readUser();
		return user != null;
	}
}
