/*
 * Parses a group-detail reply. It extracts "code" and keeps the whole unparsed body under RESULT
 * for callers to read further.
 */
package com.obdera.chinaacc.acconline.task;

import com.android.volley.Response;
import com.obdera.frame.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取群组详细信息
 */
public class GetGroupDetailRequest extends BaseVolleyRequest {
	/**
	 * Map key under which the raw response text is stored.
	 */
	public static final String RESULT = "result";

	public GetGroupDetailRequest(String url,
			Response.Listener<Map<String, Object>> successListener,
			Response.ErrorListener errorListener) {
		super(url, successListener, errorListener);
	}

	@Override
	protected Map<String, Object> parseResult(String result) {
		Logger.i("getGroupDetail", result);
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// optString gives "" when "code" is missing. A body that is not a JSON object leaves
			// the map empty.
			String code = jsonObject.optString("code");
			map.put("code", code);
			map.put(RESULT, result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
}
