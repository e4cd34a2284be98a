/*
 * Records push commands in the content provider whose URI is stored under URI_JPUSH_HISTORY in
 * BaseConfig, and runs them. save inserts a row holding the command's fields, a state flag and the
 * current time. execute runs the command, then sets that row's state to true by matching msg_id.
 * When the URI property is empty, nothing is written and only a log line is emitted.
 */
package com.obdera.frame.jpush.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.Logger;

/**
 * 命令执行工具，可以执行指定的命令
 * 
 * 
 */
public class CommandUtils {

	/**
	 * 将数据插入数据库
	 * 
	 * @param context
	 * @param cmd
	 * @param values
	 */
	public static void insert(Context context, Command cmd, ContentValues values) {
		// A null context or command makes this a silent no-op.
		if (context == null||cmd==null) {
			return;
		}
		ContentResolver resolver = context.getContentResolver();
		String uri = BaseConfig.getInstance().getConfig()
				.getProperty("URI_JPUSH_HISTORY");
		if (!TextUtils.isEmpty(uri)) {
			resolver.insert(Uri.parse(uri), values);
		} else {
			Logger.v("JPUSH", "can not find URI_JPUSH_HISTORY at property");
		}
	}

	/**
	 * 更新数据库
	 * 
	 * @param context
	 * @param cmd
	 * @param values
	 */
	public static void update(Context context, Command cmd, ContentValues values) {
		if (context == null||cmd==null) {
			return;
		}
		ContentResolver resolver = context.getContentResolver();
		String uri = BaseConfig.getInstance().getConfig()
				.getProperty("URI_JPUSH_HISTORY");
		if (!TextUtils.isEmpty(uri)) {
			// Rows are matched on msg_id; a null msgId is bound as the string "null" through
			// String.valueOf.
			resolver.update(Uri.parse(uri), values, "msg_id=?",
					new String[] { String.valueOf(cmd.msgId) });
		} else {
			Logger.v("JPUSH", "can not find URI_JPUSH_HISTORY at property");
		}
	}

	/**
	 * 保存命令记录
	 * 
	 * @param context
	 * @param cmd
	 * @param isExec
	 */
	public static void save(Context context, Command cmd, boolean isExec) {
		// cmd must not be null here, because its fields are read before insert's null check.
		ContentValues values = new ContentValues();
		values.put("action", cmd.action);
		values.put("data", cmd.data);
		values.put("title", cmd.title);
		values.put("message", cmd.message);
		values.put("state", isExec);
		values.put("msg_id", cmd.msgId);
		// The stored date is the time of saving in epoch milliseconds, not the push time.
		values.put("date", System.currentTimeMillis());
		insert(context, cmd, values);
	}

	/**
	 * 保存命令生命记录， 默认未执行。
	 * 
	 * @param context
	 * @param cmd
	 */
	public static void save(Context context, Command cmd) {
		// New records start unexecuted until execute flips their state.
		save(context, cmd, false);
	}

	/**
	 * @param context
	 * @param cmd
	 * @param isExe
	 */
	public static void updateState(Context context, Command cmd, boolean isExe) {
		ContentValues values = new ContentValues();
		values.put("state", isExe);
		update(context, cmd, values);
	}

	public static boolean execute(Context context, Command cmd) {
		if (context == null || cmd == null) {
			return false;
		}
		// The state update runs only after exe returns, so a command that throws leaves its stored
		// state unchanged.
		cmd.exe(context);
		updateState(context, cmd, true);
		Logger.v("jpush", "command util execute,msg_id="+cmd.msgId);
		return true;
	}
}
