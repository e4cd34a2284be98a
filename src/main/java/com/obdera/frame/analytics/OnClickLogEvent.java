/*
 * Click event whose JSON is the base object plus any extra fields callers put into extInfo.
 */
package com.obdera.frame.analytics;

import org.json.JSONException;
import org.json.JSONObject;

public class OnClickLogEvent extends LogEvent {
	public JSONObject extInfo = new JSONObject();

	public OnClickLogEvent(String category, String action, String label) {
		super(category, action, label);
	}

	@Override
	public JSONObject toJsonObject() throws JSONException {
		JSONObject json = super.toJsonObject();
		// An empty extInfo adds no EXT_INFO key; one entry or more adds the object.
		if (extInfo.length() > 0) {
			json.putOpt(JSON_KEY_EXT_INFO, extInfo);
		}
		return json;
	}
}
