/*
 * Reads and writes message reminder rows in the acc_message_reminder table of a database supplied
 * by the caller. writeMessage updates the row with the same messageID or inserts a new one.
 * readAllMessage and readMessageIndex load one uid's rows ordered by rowNum, the latter ten at a
 * time from an offset, and readMessage fetches a single row by messageID. Both list readers
 * replace the shared messageList field with a fresh list on each call and return it. rowNum and
 * messagestate are parsed with AppUtil.parseInt when the MessageReminder is built.
 */
package com.obdera.chinaacc.acconline.engine;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.chinaacc.acconline.entity.MessageReminder;
import com.obdera.chinaacc.acconline.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息服务类
 */
public class MessageService {
	/**
	 * Handle passed in by the caller; no method here opens or closes it.
	 */
	private SQLiteDatabase db;
	/**
	 * Reassigned to a new list at the start of each list read, so a later call does not alter a
	 * list already returned.
	 */
	private List<MessageReminder> messageList;

	public MessageService(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * 写入消息
	 * 
	 * @param message
	 */
	public void writeMessage(MessageReminder message) {
		String table = "acc_message_reminder";
		String whereClause = "messageID = ?";
		String[] whereArgs = { message.getMessageID() };
		ContentValues values = new ContentValues();
		// The company id is stored in the uid column, which is the column the list readers filter
		// on.
		values.put("uid", message.getCompanyID());
		values.put("messageID", message.getMessageID());
		values.put("messagetitle", message.getMessageTitle());
		values.put("messagecontent", message.getMessageContent());
		values.put("messagestate", message.getMessageState());
		values.put("creattime", message.getCreateTime());
		values.put("rowNum", message.getRowNum());

		// 更新数据，不存在时插入
		int can = db.update(table, values, whereClause, whereArgs);
		if (can <= 0) {
			db.insert(table, null, values);
		}
	}

	/**
	 * 读取消息
	 * 
	 * @param uid
	 *            用户Id
	 * @return
	 */
	public List<MessageReminder> readAllMessage(String uid) {
		messageList = new ArrayList<MessageReminder>();
		String table = "acc_message_reminder";
		String selection = "uid = ?";
		String[] selectionArgs = { uid };
		String orderBy = "rowNum";
		// setTransactionSuccessful is reached only after the loop completes, and the finally block
		// closes the cursor and ends the transaction even if reading throws.
		db.beginTransaction();
		Cursor cursor = null;
		try {
		cursor = db.query(table, null, selection, selectionArgs, null,
				null, orderBy);
		while (cursor.moveToNext()) {
			String companyID = cursor.getString(cursor
					.getColumnIndex("uid"));
			String messageID = cursor.getString(cursor
					.getColumnIndex("messageID"));
			String messageTitle = cursor.getString(cursor
					.getColumnIndex("messagetitle"));
			String messageContent = cursor.getString(cursor
					.getColumnIndex("messagecontent"));
			String messageState = cursor.getString(cursor
					.getColumnIndex("messagestate"));
			String createTime = cursor.getString(cursor
					.getColumnIndex("creattime"));
			String rowNum = cursor.getString(cursor
					.getColumnIndex("rowNum"));

			// The constructor takes createTime before the parsed rowNum and messageState, which
			// differs from the order in which the columns are read.
			MessageReminder message = new MessageReminder(companyID, messageID,
					messageTitle, messageContent, createTime,
					AppUtil.parseInt(rowNum), AppUtil.parseInt(messageState));
			messageList.add(message);
		}

		db.setTransactionSuccessful();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.endTransaction();
		}

		return messageList;
	}

	/**
	 * 分页读取消息，每页10条
	 * 
	 * @param uid
	 *            用户Id
	 * @param index
	 *            起始偏移量
	 * @return
	 */
	public List<MessageReminder> readMessageIndex(String uid, String index) {
		messageList = new ArrayList<MessageReminder>();
		String table = "acc_message_reminder";
		String selection = "uid = ?";
		String[] selectionArgs = { uid };
		// The paging clause is appended to the order-by argument, so it follows ORDER BY in the
		// built SQL. An index of "20" gives ORDER BY rowNum LIMIT 10 OFFSET 20, which returns the
		// 21st to 30th rows.
		String orderBy = "rowNum LIMIT 10 OFFSET " + index;

		// Same transaction and cleanup pattern as readAllMessage.
		db.beginTransaction();
		Cursor cursor = null;
		try {
		cursor = db.query(table, null, selection, selectionArgs, null,
				null, orderBy);
		while (cursor.moveToNext()) {
			String companyID = cursor.getString(cursor
					.getColumnIndex("uid"));
			String messageID = cursor.getString(cursor
					.getColumnIndex("messageID"));
			String messageTitle = cursor.getString(cursor
					.getColumnIndex("messagetitle"));
			String messageContent = cursor.getString(cursor
					.getColumnIndex("messagecontent"));
			String messageState = cursor.getString(cursor
					.getColumnIndex("messagestate"));
			String createTime = cursor.getString(cursor
					.getColumnIndex("creattime"));
			String rowNum = cursor.getString(cursor
					.getColumnIndex("rowNum"));

			MessageReminder message = new MessageReminder(companyID, messageID,
					messageTitle, messageContent, createTime,
					AppUtil.parseInt(rowNum), AppUtil.parseInt(messageState));
			messageList.add(message);
		}

		db.setTransactionSuccessful();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.endTransaction();
		}

		return messageList;
	}

	/**
	 * 读取单条消息
	 * 
	 * @param messageID
	 *            消息Id
	 * @return 不存在时返回null
	 */
	public MessageReminder readMessage(String messageID) {
		// Stays null when no row matches messageID.
		MessageReminder message = null;
		String table = "acc_message_reminder";
		String selection = "messageID = ?";
		String[] selectionArgs = { messageID };
		Cursor cursor = db.query(table, null, selection, selectionArgs, null,
				null, null);
		try {
		// If several rows share the messageID, each one overwrites message, so the last row
		// returned wins.
		while (cursor.moveToNext()) {
			String companyID = cursor.getString(cursor
					.getColumnIndex("uid"));
			String messageTitle = cursor.getString(cursor
					.getColumnIndex("messagetitle"));
			String messageContent = cursor.getString(cursor
					.getColumnIndex("messagecontent"));
			String messageState = cursor.getString(cursor
					.getColumnIndex("messagestate"));
			String createTime = cursor.getString(cursor
					.getColumnIndex("creattime"));
			String rowNum = cursor.getString(cursor
					.getColumnIndex("rowNum"));

			message = new MessageReminder(companyID, messageID, messageTitle,
					messageContent, createTime, AppUtil.parseInt(rowNum),
					AppUtil.parseInt(messageState));
		}
		} finally {
			// There is no transaction here; only the cursor needs releasing.
			cursor.close();
		}
		return message;
	}

}
