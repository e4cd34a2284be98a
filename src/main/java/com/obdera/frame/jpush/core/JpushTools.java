/*
 * Turns a JPush broadcast Bundle into a PushMessage and, when the user opens a notification,
 * starts the screen that matches the message's action string: a detail screen, an update dialog or
 * the app's launch screen. parse reads the title and body from the Bundle, falling back from one
 * key to another for each, and then fills routing and metadata fields from the JSON in the extra
 * field. execute picks a handler by action and, after the handler returns, marks the message as
 * read.
 */
package com.obdera.frame.jpush.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.obdera.frame.jpush.entity.PushMessage;
import com.obdera.frame.jpush.ui.MsgDetailActivity;
import com.obdera.frame.jpush.update.DownLoadDailog;
import com.obdera.frame.jpush.util.AppUtils;
import com.obdera.frame.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击推送消息后执行的动作，
 * 分为短信息，长信息,网页,更新应用和启动应用五种
 */
public class JpushTools {

	// 打开长信息和短信息
	public static final String ACTION_OPEN_MESSAGE = "command_action_text";
	public static final String ACTION_OPEN_SHORT = "command_action_short";
	// 打开网页
	public static final String ACTION_OPEN_WEB = "command_action_web";
	// 打开本应用
	public static final String ACTION_OPEN_APP = "command_action_open_app";
	// 下载更新apk
	public static final String ACTION_UPDATE_APP = "command_action_update";

	/**
	 * Returns null when either argument is null; otherwise each call builds a new PushMessage.
	 */
	public static PushMessage parse(Bundle bundle, String msgId) {
		return bundle != null && msgId != null ? parseBundle(bundle, msgId)
				: null;
	}

	/**
	 * 从推送的Bundle中解析出消息
	 * 
	 * @param bundle
	 * @param msgId
	 * @return 解析出的消息
	 */
	private static PushMessage parseBundle(Bundle bundle, String msgId) {
		PushMessage message = new PushMessage();
		// EXTRA_NOTIFICATION_TITLE is read only when EXTRA_TITLE gives null or an empty string.
		String title = bundle.getString(JPushInterface.EXTRA_TITLE);
		if (TextUtils.isEmpty(title)) {
			title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
		}
		message.setPushTitle(title);

		// The body uses the same fallback: EXTRA_ALERT is used only when EXTRA_MESSAGE is null or
		// empty.
		String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		if (TextUtils.isEmpty(msg)) {
			msg = bundle.getString(JPushInterface.EXTRA_ALERT);
		}
		message.setPushContent(msg);
		message.setMsgId(msgId);

		String strExtraJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Log.e("test", "extraJson=" + strExtraJson);
		// Without extra JSON the message has no action, so execute will send it to the
		// short-message detail.
		if (TextUtils.isEmpty(strExtraJson)) {
			return message;
		}

		try {
			JSONObject extraJson = new JSONObject(strExtraJson);
			// The extra is read as {"action": ..., "data": ...}, where data may be a nested object
			// or a string that holds JSON, because optString returns an object's JSON text. When
			// data is absent, optString gives "" and new JSONObject("") throws, so the catch
			// returns a message with only title, content and id set.
			String strData = extraJson.optString("data");

			JSONObject data = new JSONObject(strData);
			if (null != data) {
				String action = extraJson.optString("action", "");

				if (null != action) {
					message.setAction(action);
				} else {
					message.setAction(ACTION_OPEN_SHORT);
				}

				// Each missing data field becomes "", so the isEmpty checks in the handlers treat
				// absent and blank fields alike.
				message.setUrl(data.optString("url", ""));
				message.setPushID(data.optString("pushID", ""));
				message.setPushDate(data.optString("pushDate", ""));
				message.setPushCategory(data.optString("pushCategory", ""));
				message.setCategoryName(data.optString("categoryName", ""));
				message.setPushStyle(data.optString("pushStyle", ""));
				message.setPublisher(data.optString("publisher", ""));
				message.setMsg(data.optString("msg", ""));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return message;
	}

	/**
	 * Returns false only when ctx or message is null; otherwise it returns true, even when the
	 * chosen handler starts nothing because its required field is empty.
	 */
	public static boolean execute(Context ctx, PushMessage message) {
		if (ctx == null || message == null) {
			return false;
		}

		String action = message.getAction();
		// An empty action is handled like ACTION_OPEN_SHORT, and any other unrecognised action
		// launches the app. For example, "command_action_update" goes to actionUpdateApp, while
		// "foo" goes to actionOpenApp.
		if (TextUtils.isEmpty(action)) {
			actionShortMessageDetail(ctx, message);
		} else {
			if (action.equals(ACTION_OPEN_WEB)) {
				actionOpenWeb(ctx, message);
			} else if (action.equals(ACTION_OPEN_APP)) {
				actionOpenApp(ctx);
			} else if (action.equals(ACTION_UPDATE_APP)) {
				actionUpdateApp(ctx, message);
			} else if (action.equals(ACTION_OPEN_MESSAGE)) {
				actionLongMessageDetail(ctx, message);
			} else if (action.equals(ACTION_OPEN_SHORT)) {
				actionShortMessageDetail(ctx, message);
			} else {
				actionOpenApp(ctx);
			}

		}
		// 更新消息为已读状态；
		DatabaseTools.updateState(ctx, message, true);
		return true;
	}

	// 打开首页
	private static void actionOpenApp(Context ctx) {
		AppUtils.launch(ctx);
	}

	// 下载最新版的apk
	private static void actionUpdateApp(Context ctx, PushMessage message) {
		// The download dialog starts only when both url and msg are non-empty; title may be empty.
		// Otherwise the three values are logged.
		if (message != null) {
			String url = message.getUrl();
			String msg = message.getMsg();
			String title = message.getPushTitle();
			if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(msg)) {
				Intent mIntent = new Intent(ctx, DownLoadDailog.class);
				// ctx comes from MessageReceiver rather than from an Activity, and Android needs
				// NEW_TASK to start an activity from a non-Activity context.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.putExtra("NOTIFICATION_URI", url);
				mIntent.putExtra("NOTIFICATION_TITLE", title);
				mIntent.putExtra("NOTIFICATION_MESSAGE", msg);
				ctx.startActivity(mIntent);
			} else {
				Logger.e("JPUSH", String.format("url=%s,title=%s,msg=%s", url,
						title, msg));
			}
		} else {
			Logger.e("JPUSH", "PushMessage == null");
		}
	}

	/**
	 * Opens the same detail screen as the message handlers and passes it the whole message;
	 * nothing starts when url is empty.
	 */
	private static void actionOpenWeb(Context ctx, PushMessage message) { // 打开网页
		if (message != null && !TextUtils.isEmpty(message.getUrl())) {
			Intent msgIntent = new Intent(ctx, MsgDetailActivity.class);
			msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			msgIntent.putExtra("push_info", message);
			ctx.startActivity(msgIntent);
		}
	}

	/*
	 * 显示短信息详细内容
	 */
	private static void actionShortMessageDetail(Context ctx,
			PushMessage message) {
		// A short message needs a non-empty pushContent, which parseBundle filled from the message
		// or alert text.
		if (message != null && !TextUtils.isEmpty(message.getPushContent())) {
			Intent mIntent = new Intent(ctx, MsgDetailActivity.class);
			mIntent.putExtra("push_info", message);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(mIntent);
		}
	}

	/*
	 * 显示长信息详细内容
	 */
	private static void actionLongMessageDetail(Context ctx,
			PushMessage message) {
		// A long message is checked on pushID instead of content, so one whose data had no pushID
		// opens nothing.
		if (message != null && !TextUtils.isEmpty(message.getPushID())) {
			Intent mIntent = new Intent(ctx, MsgDetailActivity.class);
			mIntent.putExtra("push_info", message);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(mIntent);
		}
	}
}
