/*
 * Parses the batch-list response into a map. "code" and "msg" hold strings, and "bill_type" holds
 * a list of BillType built from batchList, each stamped with the UID read from Preference.
 */
package com.obdera.chinaacc.acconline.task;

import com.android.volley.Response;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.entity.BillType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取当月已整理的票据批次：code、msg与bill_type（批次列表）
 */
public class GetBillTypeRequest extends BaseVolleyRequest {

	public GetBillTypeRequest(String url, Response.Listener<Map<String, Object>> successListener,
			Response.ErrorListener errorListener) {
		super(url, successListener, errorListener);
	}

	@Override
	protected Map<String, Object> parseResult(String result) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject json = new JSONObject(result);
			map.put("code", json.optString("code"));
			map.put("msg", json.optString("msg"));
			List<BillType> types = new ArrayList<BillType>();
			JSONArray list = json.optJSONArray("batchList");
			// A missing batchList gives an empty list, not an error.
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject batch = list.getJSONObject(i);
				types.add(new BillType(batch.optString("batchID"),
						"" + Preference.getInstance().readUID(), batch.optString("batchName"),
						batch.optString("createTime"), batch.optInt("sequence")));
			}
			map.put("bill_type", types);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
}
