/*
 * Parses the IM server reply. It stores the trimmed "code" and the "msg". When the code is "1", it
 * also copies adminName, realName (stored as "fullname") and groupID, putting "" or "0" in place
 * of any absent key.
 */
package com.obdera.chinaacc.acconline.task;

import com.android.volley.Response;
import com.obdera.frame.log.Logger;
import com.obdera.frame.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取IM服务器相关信息
 */
public class GetImServerRequest extends BaseVolleyRequest {

	public GetImServerRequest(String url,
			Response.Listener<Map<String, Object>> successListener,
			Response.ErrorListener errorListener) {
		super(url, successListener, errorListener);
	}

	@Override
	protected Map<String, Object> parseResult(String result) {
		Logger.i("getImServer", result);
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			
			String code = jsonObject.optString("code");
			if (!StringUtil.isEmpty(code)) {
				String msg = jsonObject.optString("msg");
				map.put("code", code.trim());
				map.put("msg", msg);
				// This compares the untrimmed code while the stored value is trimmed. A code of "
				// 1 " is therefore stored as "1" but does not enter this block.
				if ("1".equals(code)) {
					// A missing "userInfo" makes info null. The exception is caught, and the map
					// keeps only code and msg.
					JSONObject info = jsonObject.optJSONObject("userInfo");
					if (info.has("adminName")) {
						String adminName = info.optString("adminName");
						map.put("adminName", adminName);
					}else{
						map.put("adminName", "");
					}
					if (info.has("realName")) {
						String fullname = info.optString("realName");
						map.put("fullname", fullname);
					}else{
						map.put("fullname", "");
					}
					// groupID is read from the top-level object, not from userInfo.
					if(jsonObject.has("groupID")){
						String groupId = jsonObject.optString("groupID");
						map.put("groupID", groupId);
					}else{
						map.put("groupID", "0");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
}
