/*
 * Writes chat contacts into the acc_contact table through the shared DBHelper database; the
 * constructor keeps nothing.
 */
package com.obdera.chinaacc.acconline.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.chinaacc.acconline.entity.User;
import com.obdera.frame.db.DBHelper;

import java.util.List;

/**
 * 聊天联系人的本地存储（表acc_contact）
 */
public class UserDao {

	public UserDao(Context context) {
	}

	/** 以username为键写入联系人 */
	public void saveContactList(List<User> users) {
		SQLiteDatabase db = DBHelper.getInstance().getDatabase();
		// With no open database, the save is silently skipped.
		if (db == null) {
			return;
		}
		for (User user : users) {
			ContentValues values = new ContentValues();
			values.put("username", user.getUsername());
			values.put("nick", user.getNick());
			values.put("header", user.getHeader());
			// replace inserts or overwrites, so saving the same contact twice leaves one row when
			// username is the table's unique key.
			db.replace("acc_contact", null, values);
		}
	}
}
