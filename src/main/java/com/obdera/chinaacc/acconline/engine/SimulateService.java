/*
 * Stores simulated messages in a separate database owned by a private SQLiteOpenHelper, in table
 * acc_simulative with an autoincrement _id, msg text, sendTo integer and isDraft stored as 0 or 1.
 * Each method asks the helper for a writable database when it is called. Every method catches and
 * prints exceptions. As a result, a failed insert gives no sign, query returns whatever it
 * collected before the error, and update and delete return -1.
 */
package com.obdera.chinaacc.acconline.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdera.chinaacc.acconline.entity.MessageSimulative;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟信息数据库操作类
 * 
 */
public class SimulateService {
	/** 表名 */
	public static final String TABLE_NAME = "acc_simulative";

	/** 消息内容 */
	public static final String MSG = "msg";

	/** 发送对象 */
	public static final String SEND_TO = "sendTo";

	/** 是否是草稿 */
	public static final String IS_DRAFT = "isDraft";

	/** 主键 */
	public static final String _ID = "_id";

	/**
	 * Created per service instance; the database file is opened or created on the first
	 * getWritableDatabase call.
	 */
	private SimulativeSqliteOpenHelper mDbHelper;

	public SimulateService(Context context) {
		mDbHelper = new SimulativeSqliteOpenHelper(context);
	}

	/**
	 * 将信息加入数据库
	 * 
	 * @param msg
	 *            待加入数据库的模拟消息
	 */
	public void insert(MessageSimulative msg) {
		try {

			SQLiteDatabase db = mDbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(MSG, msg.getMsg());
			values.put(SEND_TO, msg.getSendTo());
			// SQLite has no boolean column, so true is stored as 1 and false as 0; query maps back
			// to true only when the value equals 1.
			values.put(IS_DRAFT, msg.isDraft() ? 1 : 0);
			db.insert(TABLE_NAME, null, values);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询所有消息
	 * 
	 * @return 消息集合
	 */
	public List<MessageSimulative> query() {
		List<MessageSimulative> msgs = new ArrayList<MessageSimulative>();
		try {

			SQLiteDatabase mDB = mDbHelper.getWritableDatabase();
			// Ascending _id with AUTOINCREMENT returns messages in insertion order.
			Cursor c = mDB.query(TABLE_NAME, null, null, null, null, null,
					_ID + " asc");
			// Column indexes are looked up once before the loop instead of once per row.
			int msg_index = c.getColumnIndex(MSG);
			int sendTo_index = c.getColumnIndex(SEND_TO);
			int isDraft_index = c.getColumnIndex(IS_DRAFT);
			int id_index = c.getColumnIndex(_ID);

			while (c.moveToNext()) {

				String msg = c.getString(msg_index);
				int sendTo = c.getInt(sendTo_index);
				boolean isDraft = (c.getInt(isDraft_index) == 1) ? true : false;
				// _id is read as text because MessageSimulative takes the id as a String.
				String _id = c.getString(id_index);

				MessageSimulative msgSimulative = new MessageSimulative(_id,
						msg, sendTo, isDraft);
				msgs.add(msgSimulative);
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return msgs;
	}

	/**
	 * 更新数据
	 * 
	 * @param msg
	 *            待更新的信息
	 * @return 返回更新的条目数，出错时返回-1
	 */
	public int update(MessageSimulative msg) {
		int update = -1;
		try {

			SQLiteDatabase db = mDbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(MSG, msg.getMsg());
			values.put(IS_DRAFT, msg.isDraft() ? 1 : 0);
			values.put(SEND_TO, msg.getSendTo());
			// The _id is written back with its own value, so the row keeps the key it is matched
			// on.
			values.put(_ID, msg.get_id());
			String whereClause = _ID + " = ?";
			// Concatenating with an empty string turns the id into the String that whereArgs
			// requires.
			String[] whereArgs = new String[] { msg.get_id() + "" };
			update = db.update(TABLE_NAME, values, whereClause, whereArgs);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return update;
	}

	/**
	 * 删除数据
	 * 
	 * @param msg
	 *            待删除的信息
	 * @return 返回删除数据条目，出错时返回-1
	 */
	public int delete(MessageSimulative msg) {
		int delete = -1;
		try {
			SQLiteDatabase db = mDbHelper.getWritableDatabase();
			String whereClause = _ID + " = ?";
			String[] whereArgs = new String[] { msg.get_id() + "" };
			delete = db.delete(TABLE_NAME, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return delete;
	}

	private final class SimulativeSqliteOpenHelper extends SQLiteOpenHelper {

		public SimulativeSqliteOpenHelper(Context context) {
			// Database file "SimulativeOpenHelper" at schema version 1; onCreate runs only when
			// that file does not yet exist.
			super(context, "SimulativeOpenHelper", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// IF NOT EXISTS leaves an existing acc_simulative table untouched.
			String createSql = "CREATE TABLE IF NOT EXISTS "
					+ TABLE_NAME
					+ " ( "
					+ _ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ MSG
					+ " TEXT, "
					+ SEND_TO
					+ " INTEGER, "
					+ IS_DRAFT
					+ " INTEGER);";
			db.execSQL(createSql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

}
