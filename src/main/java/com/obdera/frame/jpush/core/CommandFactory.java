/*
 * Turns a push notification bundle into a Command. parseBundle collects title, message, content
 * type and message id, falling back to alternate bundle keys and defaults, and reads action and
 * data from the JSON extras. getInstance uses the action as a key into the BaseConfig properties
 * to find a class name and creates that class reflectively, or creates a DefaultCommand when no
 * name is configured. parse then copies the remaining map fields onto the command.
 */
package com.obdera.frame.jpush.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.jpush.impl.DefaultCommand;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 命令创建工厂
 * 
 */
public class CommandFactory {

	/**
	 * 解析bundle数据，获取命令，传入bundle
	 * 
	 * @param bundle
	 * @return
	 */
	public static Command parse(Bundle bundle) {
		Map<String, String> map = parseBundle(bundle);
		// Missing or malformed extras give an empty action, which is looked up as the property key
		// like any other action.
		Command cmd = getInstance(map.get("action"),map.get("data"),map.get("msg_id"));
		if(cmd!=null){
			cmd.title=map.get("title");
			cmd.message = map.get("message");
			cmd.type = map.get("type");
			cmd.msgId = map.get("msg_id");
		}
		return cmd;
	}
	
	/**
	 * 根据action获取对应的命令类，然后创建。
	 * 
	 * @param action
	 * @param data
	 * @return
	 */
	@Deprecated
	public static Command getInstance(String action, String data) {
		// Same lookup as the three-argument overload, but msgId is left unset.
		Command cmd = null;
		String clazzName = BaseConfig.getInstance().getConfig()
				.getProperty(action);
		if (TextUtils.isEmpty(clazzName)) {
			Log.v("JPUSH",
					String.format(
							"can not find the class name by the action of %s from property,so create default command.",
							action));
			cmd = new DefaultCommand();
		} else {
			try {
				Class<Command> clazz = (Class<Command>) Class
						.forName(clazzName);
				cmd = clazz.newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		cmd.action = action;
		cmd.data = data;
		return cmd;
	}
	
	/**
	 * 根据action获取对应的命令类，然后创建。
	 * 
	 * @param action
	 * @param data
	 * @param msgId
	 * @return
	 */
	public static Command getInstance(String action, String data,String msgId) {
		Command cmd = null;
		// The action string is used directly as the property key, and its value must be a fully
		// qualified class name.
		String clazzName = BaseConfig.getInstance().getConfig()
				.getProperty(action);
		if (TextUtils.isEmpty(clazzName)) {
			Log.v("JPUSH",
					String.format(
							"can not find the class name by the action of %s from property,so create default command.",
							action));
			cmd = new DefaultCommand();
		} else {
			try {
				// The class is created through newInstance, so it needs an accessible no-argument
				// constructor; the exceptions below are only printed, not rethrown.
				Class<Command> clazz = (Class<Command>) Class
						.forName(clazzName);
				cmd = clazz.newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// Only action, data and msgId are set here; title, message and type are left for parse to
		// fill.
		cmd.action = action;
		cmd.data = data;
		cmd.msgId = msgId;
		return cmd;
	}

	/**
	 * 解析bundle，获取action和data，并封装成map
	 * 
	 * @param bundle
	 * @return
	 */
	private static Map<String, String> parseBundle(Bundle bundle) {
		Map<String, String> map = new HashMap<String, String>();
		// The title falls back from the custom-message title to the notification title, then to a
		// fixed default.
		String title = bundle.getString(JPushInterface.EXTRA_TITLE);
		if (TextUtils.isEmpty(title)) {
			title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
		}
		if (TextUtils.isEmpty(title)) {
			title = "消息";
		}
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		// The message falls back from the custom-message body to the notification alert text, then
		// to an empty string.
		if (TextUtils.isEmpty(message)) {
			message = bundle.getString(JPushInterface.EXTRA_ALERT);
		}
		if (TextUtils.isEmpty(message)) {
			message = "";
		}

		// type and msgId get no fallback and may be null in the map.
		String type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);

		String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);

		map.put("title", title);
		map.put("message", message);
		map.put("type", type);
		map.put("msg_id", msgId);

		String extraJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
		try {
			// A missing extras string becomes "", which JSONObject rejects, so the catch sets both
			// fields empty; a valid object lacking a key also yields "" through optString.
			JSONObject jObj = new JSONObject(extraJson == null ? "" : extraJson);
			map.put("action", jObj.optString("action", ""));
			map.put("data", jObj.optString("data", ""));
		} catch (JSONException e) {
			map.put("action", "");
			map.put("data", "");
		}
		Log.v("JPUSH", "parse bundle get a map:" + map.toString());
		return map;
	}

}
