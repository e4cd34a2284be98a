/*
 * Base for logged events: it captures the device id and creation time when built, and toJsonObject
 * turns those plus category, action and label into one JSON object. Subclasses extend that object
 * with their own keys.
 */
package com.obdera.frame.analytics;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.constant.EventConstant;
import com.obdera.frame.utils.DateUtil;
import com.obdera.frame.utils.PhoneUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LogEvent implements EventConstant {

	public String category;
	public String action;
	public String label;

	public String imei = "";
	/**
	 * Field initializers run before the constructor body, so dt is when the object was built, not
	 * when it is written.
	 */
	public String dt = DateUtil.getString(new Date(), "yyyy-MM-dd HH:mm:ss");

	public LogEvent(String category, String action, String label) {
		this.category = category;
		this.action = action;
		this.label = label;
		// Replaces the empty default with the id from PhoneUtil.
		imei = PhoneUtil.getDeviceUniqueID(BaseApplication.mContext);
	}

	public JSONObject toJsonObject() throws JSONException {
		JSONObject json = new JSONObject();
		// putOpt skips a key whose value is null, so a null label gives JSON without LABEL.
		json.putOpt(JSON_KEY_IMEI, imei);
		json.putOpt(JSON_KEY_DATE_TIME, dt);
		json.putOpt(JSON_KEY_CATEGORY, category);
		json.putOpt(JSON_KEY_ACTION, action);
		json.putOpt(JSON_KEY_LABEL, label);
		return json;
	}

}
