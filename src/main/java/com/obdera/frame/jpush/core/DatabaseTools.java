/*
 * Stores and reads push messages through the content provider at the URI_JPUSH_HISTORY property.
 * saveMessage inserts a message only when its pushID is not among the stored pushIDs, then marks
 * it read if DateUtil reports more than three days. getMessageData rebuilds PushMessage objects
 * from the rows, ordered by pushID descending. Inserts and updates both build their values with
 * convertToContentValues, which returns null for the open-app and update actions, so those
 * messages are never written. Updates match a row by msg_id or pushID, and deletes match by date
 * plus title.
 */
package com.obdera.frame.jpush.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.jpush.entity.PushMessage;
import com.obdera.frame.log.Logger;
import com.obdera.frame.utils.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class DatabaseTools {

	private static final String TAG = "JPush";

	/**
	 * 保存在数据库中
	 * 
	 * @param messageInfo
	 * @param isObtainBackground
	 */

	public static void saveMessage(Context context, PushMessage messageInfo,
			boolean isObtainBackground) {
		String push_id = messageInfo.getPushID();
		// Each call queries the listed pushIDs afresh and then searches the result linearly.
		ArrayList<String> pushList = queryPushID(context, messageInfo);
		if (!pushList.contains(push_id)) {
			// isObtainBackground becomes the initial read state, so true stores the message as
			// already read.
			messageInfo.setHasRead(isObtainBackground);
			insert(context, messageInfo);
		}
		// The age check runs whether or not the row was just inserted: a duplicate with a day
		// count of 5 is still rewritten as read.
		int nums = DateUtil.getDayNums(messageInfo.getPushDate());
		if (nums > 3) {

			updateState(context, messageInfo, true);
		}
	}

	/**
	 * 保存消息列表
	 * 
	 * @param context
	 * @param messageList
	 */
	public static void saveMessageList(Context context,
			ArrayList<PushMessage> messageList) {
		// Every message is saved as unread unless its day count exceeds 3.
		for (int j = 0; j < messageList.size(); j++) {
			saveMessage(context, messageList.get(j), false);
		}
	}

	/**
	 * 更新消息已读状态
	 * 
	 * @param context
	 * @param message
	 * @param state
	 */
	public static void updateState(Context context, PushMessage message,
			boolean state) {
		// The flag is set on the object first because update rewrites all of the message's fields,
		// not only state.
		message.setHasRead(state);
		update(context, message);
	}

	/**
	 * 获取历史消息
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<PushMessage> getMessageData(Context context) {
		ContentResolver resolver = context.getContentResolver();
		String uri = BaseConfig.getInstance().getConfig()
				.getProperty("URI_JPUSH_HISTORY");
		Cursor cursor = null;
		PushMessage message;
		ArrayList<PushMessage> list = new ArrayList<PushMessage>();
		if (!TextUtils.isEmpty(uri)) {
			// Any exception while reading rows is caught below, so the returned list holds only
			// the rows read before it.
			try {
				cursor = resolver.query(Uri.parse(uri), null, null, null,
						"pushID desc");
				if (cursor != null) {
					while (cursor.moveToNext()) {
						message = new PushMessage();
						String msgID = cursor.getString(cursor
								.getColumnIndex("msg_id"));
						message.setMsgId(msgID);
						String title = cursor.getString(cursor
								.getColumnIndex("title"));
						message.setPushTitle(title);
						String pushMessage = cursor.getString(cursor
								.getColumnIndex("message"));
						message.setPushContent(pushMessage);

						String uid = cursor.getString(cursor
								.getColumnIndex("uid"));
						message.setUid(uid);

						String action = cursor.getString(cursor
								.getColumnIndex("action"));
						message.setAction(action);

						String pushDate = cursor.getString(cursor
								.getColumnIndex("pushDate"));
						message.setPushDate(pushDate);
						
						String categoryName = cursor.getString(cursor
								.getColumnIndex("categoryName"));
						message.setCategoryName(categoryName);
						
						String publisher = cursor.getString(cursor
								.getColumnIndex("publisher"));
						message.setPublisher(publisher);
						
						String pushCategory = cursor.getString(cursor
								.getColumnIndex("pushCategory"));
						message.setPushCategory(pushCategory);
						
						String pushID = cursor.getString(cursor
								.getColumnIndex("pushID"));
						message.setPushID(pushID);
						
						String pushStyle = cursor.getString(cursor
								.getColumnIndex("pushStyle"));
						message.setPushStyle(pushStyle);
						
						String url = cursor.getString(cursor
								.getColumnIndex("url"));
						message.setUrl(url);
						
						long date = cursor.getLong(cursor
								.getColumnIndex("date"));
						message.setDate(date);

						int state = cursor.getInt(cursor
								.getColumnIndex("state"));
						// Only a stored state of exactly 1 counts as read; any other value means
						// unread.
						if (state == 1) {
							message.setHasRead(true);
						} else {
							message.setHasRead(false);
						}
						list.add(message);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return list;
	}

	/**
	 * 更新数据库
	 * 
	 * @param context
	 * @param message
	 */
	private static void update(Context context, PushMessage message) {
		if (context == null||message==null) {
			return;
		}
		ContentResolver resolver = context.getContentResolver();
		String uri = BaseConfig.getInstance().getConfig()
				.getProperty("URI_JPUSH_HISTORY");
		if (!TextUtils.isEmpty(uri)) {
			ContentValues values = convertToContentValues(context, message);
			if(values!=null){
				try {
					// A row matches if either id matches, so one call can rewrite several rows;
					// null ids are bound as the text "null".
					resolver.update(Uri.parse(uri), values, "msg_id=? or pushID=?",
							new String[] { String.valueOf(message.getMsgId()),String.valueOf(message.getPushID())});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			Logger.v("JPUSH", "can not find URI_JPUSH_HISTORY at property");
		}
	}

	/**
	 * 插入数据库
	 * 
	 * @param context
	 * @param messageInfo
	 */
	private static void insert(Context context,PushMessage messageInfo) {
		if (context == null||messageInfo==null) {
			return;
		}
		ContentResolver resolver = context.getContentResolver();
		String uri = BaseConfig.getInstance().getConfig()
				.getProperty("URI_JPUSH_HISTORY");
		// The values are built before the URI check; a null result means the message's action is
		// excluded from storage.
		ContentValues values = convertToContentValues(context, messageInfo);
		if (!TextUtils.isEmpty(uri)) {
			if(values!=null){
				try {
					resolver.insert(Uri.parse(uri), values);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			Logger.v("JPUSH", "can not find URI_JPUSH_HISTORY at property");
		}
	}

	/**
	 * 根据推送的pushID判断数据库是否已存在该条消息
	 * 
	 * @param context
	 * @param messageInfo
	 * @return
	 */
	public static ArrayList<String> queryPushID(Context context,
			PushMessage messageInfo) {
		ArrayList<String> pushList = new ArrayList<String>();
		if (context == null||messageInfo==null) {
			return pushList;
		}
		Cursor cursor = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			String uri = BaseConfig.getInstance().getConfig()
					.getProperty("URI_JPUSH_HISTORY");
			if (!TextUtils.isEmpty(uri)) {
				// Only the pushIDs of rows matching pushID>0 are returned, in descending _id
				// order; the message argument is only checked for null.
				cursor = resolver.query(Uri.parse(uri), null, "pushID>?",
						new String[] { String.valueOf(0)}, "_id desc");
				if (cursor != null) {
					while (cursor.moveToNext()) {
						String pushID = cursor.getString(cursor
								.getColumnIndex("pushID"));
						pushList.add(pushID);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return pushList;
	}

	/**
	 * 将消息相关数据转换为ContentValues对象
	 * 
	 * @param messageInfo
	 * @return
	 */
	private static ContentValues convertToContentValues(Context context,
			PushMessage messageInfo) {
		ContentValues values = new ContentValues();
		String action = messageInfo.getAction();
		// Messages with the open-app or update actions get null, so insert and update skip them.
		if (action != null
				&& (action.equals("command_action_open_app") || action
						.equals("command_action_update"))) {
			values = null;
		} else {
			values.put("action", messageInfo.getAction());
			values.put("uid", messageInfo.getUid());
			// The "data" column holds what the commands parse: url, title, msg
			JSONObject data = new JSONObject();
			try {
				data.put("url", messageInfo.getUrl()).put("title", messageInfo.getPushTitle()).put("msg",
						messageInfo.getMsg());
			} catch (JSONException e) {
				// If the JSON put fails, the error is printed and data keeps whatever keys were
				// added before the failure.
				e.printStackTrace();
			}
			values.put("data", data.toString());
			values.put("msg_id", messageInfo.getMsgId());
			values.put("title", messageInfo.getPushTitle());
			values.put("message", messageInfo.getPushContent());
			values.put("url", messageInfo.getUrl());
			values.put("pushID", messageInfo.getPushID());
			values.put("pushDate", messageInfo.getPushDate());
			values.put("pushCategory", messageInfo.getPushCategory());
			values.put("categoryName", messageInfo.getCategoryName());
			values.put("pushStyle", messageInfo.getPushStyle());
			values.put("publisher", messageInfo.getPublisher());
			
			// Read state is stored as 1 or 0, the form getMessageData decodes.
			if(messageInfo.isHasRead()) {
				values.put("state", 1);
			}else {
				values.put("state", 0);
			}
		}
		return values;
	}
	/**
	 * 删除推送消息
	 * @return
	 */
	public static boolean deleteMsg(Context context,PushMessage msgItem){
		// The row is matched by its exact saved date and title, so the message needs both, as when
		// it was loaded by getMessageData, which fills date from the date column.
		long date = msgItem.getDate();
		String pushTitle = msgItem.getPushTitle();
		int delete = 0;
		ContentResolver resolver = context.getContentResolver();
		String uri = BaseConfig.getInstance().getConfig().getProperty("URI_JPUSH_HISTORY");
		// Without a title or a positive date, no delete is attempted and the method returns false.
		if(!TextUtils.isEmpty(pushTitle)&&date>0){
			delete = resolver.delete(Uri.parse(uri), "date=? and title=?", new String[]{String.valueOf(date),pushTitle});
		}
		if(delete>0){
			Log.v("jpush", "delete msg");
			return true;
		}else{
		    return false;
		}
	}

}
