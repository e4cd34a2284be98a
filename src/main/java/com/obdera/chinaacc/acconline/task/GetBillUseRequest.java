/*
 * Parses a bill-type reply. It logs the body, turns each "billTypeList" entry into a map with
 * "NAME" and "ID" keys, and returns those maps together with the raw "code".
 */
package com.obdera.chinaacc.acconline.task;

import com.android.volley.Response;
import com.obdera.frame.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBillUseRequest extends BaseVolleyRequest {
	public GetBillUseRequest(String url,
			Response.Listener<Map<String, Object>> successListener,
			Response.ErrorListener errorListener) {
		super(url, successListener, errorListener);
	}

	@Override
	protected Map<String, Object> parseResult(String result) {
		Logger.i("getBillUse", result);
		HashMap<String, Object> resMap = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.optString("code");
			JSONArray jsonArray = jsonObject.optJSONArray("billTypeList");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			// A missing "billTypeList" makes jsonArray null. The resulting NullPointerException is
			// not a JSONException, so this catch skips it and the base class's catch leaves the
			// delivered result null.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.optJSONObject(i);
				// optInt gives 0 when "id" is absent or not numeric, so several entries can end up
				// with ID 0.
				int id = obj.optInt("id");
				String billName = obj.optString("name");
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("NAME", billName);
				map.put("ID", id);
				list.add(map);
			}
			// Code and list are stored only after the whole array has been parsed, so malformed
			// JSON returns an empty map.
			resMap.put("code", code);
			resMap.put("billTypeList", list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resMap;
	}
}
