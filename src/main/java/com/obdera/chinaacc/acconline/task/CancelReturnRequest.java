/*
 * Parses the reply to a cancel-return request. It logs the raw body, then copies "code" and "msg"
 * into the result map when the code is not blank.
 */
package com.obdera.chinaacc.acconline.task;

import com.android.volley.Response;
import com.obdera.frame.log.Logger;
import com.obdera.frame.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CancelReturnRequest extends BaseVolleyRequest {
	public CancelReturnRequest(String url,
			Response.Listener<Map<String, Object>> successListener,
			Response.ErrorListener errorListener) {
		super(url, successListener, errorListener);
	}

	@Override
	protected Map<String, Object> parseResult(String result) {
		Logger.i("cancelUndo", result);
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.optString("code");
			// A blank or missing code, or a body that is not a JSON object, makes this method
			// return an empty map.
			if (!StringUtil.isEmpty(code.trim())) {
				String msg = jsonObject.optString("msg");
				map.put("code", code);
				map.put("msg", msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
}
