/*
 * A SQLiteOpenHelper for jpush.db, which holds one table, jpush_history, of received push
 * messages. The public constants are its column names, used by other code in queries. onCreate
 * builds the create statement one column at a time. onUpgrade drops the table and builds it again,
 * so raising the version erases every stored message. The caller sets the schema version through
 * the constructor.
 */
package com.obdera.frame.jpush.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * jpush 数据库存储类
 * */
public class JpushDbHelper extends SQLiteOpenHelper {

	private static final String sDatabaseName = "jpush.db";

	public static final String _ID = "_id";
	public static final String MSG_ID = "msg_id";
	public static final String UID = "uid";//登录的用户id
	public static final String PACKAGE = "package";// 包名
	public static final String STATE = "state";// 状态
	public static final String ACTION = "action";// 动作
	public static final String DATA = "data";// json串

	public static final String DATE = "date";// 接收消息的时间

	public static final String TITLE = "title";// 标题
	public static final String MESSAGE = "message";// 内容

	public static final String URL = "url";	//url

	public static final String PUSHID = "pushID";// 推送id
	public static final String PUSHCATEGORY = "pushCategory";// 分类id
	public static final String PUSHDATE = "pushDate";// 推送时间
	public static final String CATEGORYNAME = "categoryName";// 分类名字
	public static final String PUSHSTYLE = "pushStyle";// 推送类型
	public static final String PUBLISHER = "publisher";// 发布人

	public JpushDbHelper(Context context, int version) {
		super(context, sDatabaseName, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The resulting statement is: create table jpush_history (_id INTEGER PRIMARY KEY, package
		// TEXT, state bit, …, msg_id text, date long). Every column but the last ends with a
		// comma.
		StringBuilder sb = new StringBuilder();
		sb.append("create table ");
		sb.append("jpush_history");
		sb.append(" (");

		sb.append(_ID);
		// INTEGER PRIMARY KEY aliases the rowid, so SQLite assigns _id on insert when it is left
		// out.
		sb.append(" INTEGER PRIMARY KEY,");
		sb.append(PACKAGE);
		sb.append(" TEXT,");
		sb.append(STATE);
		// SQLite accepts any type name; both bit and long give the column numeric affinity.
		sb.append(" bit,");
		sb.append(ACTION);
		sb.append(" text,");
		sb.append(DATA);
		sb.append(" text,");
		sb.append(TITLE);
		sb.append(" text,");
		sb.append(MESSAGE);
		sb.append(" text,");

		sb.append(UID);
		sb.append(" text,");
		sb.append(URL);
		sb.append(" text,");
		sb.append(PUSHID);
		sb.append(" text,");
		sb.append(PUSHCATEGORY);
		sb.append(" text,");
		sb.append(PUSHDATE);
		sb.append(" text,");
		sb.append(CATEGORYNAME);
		sb.append(" text,");
		sb.append(PUSHSTYLE);
		sb.append(" text,");
		sb.append(PUBLISHER);
		sb.append(" text,");
		sb.append(MSG_ID);
		sb.append(" text,");
		sb.append(DATE);
		sb.append(" long");
		sb.append(")");
		// 创建推送消息的表
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This drops instead of migrating, so all rows are lost whenever the version rises.
		db.execSQL("DROP TABLE IF EXISTS " + "jpush_history");
		onCreate(db);
	}

}
