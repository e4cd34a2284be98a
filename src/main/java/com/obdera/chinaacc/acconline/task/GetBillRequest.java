/*
 * Parses a bill-query reply into a map that holds the trimmed "code", the "msg" and a "bill" list
 * of BillBean. When the code is "1", it walks the "invoceDetail" array and reads each invoice's
 * ID, URLs, description, batch, flags, source and amounts. Two helpers convert between blank text
 * and the literal "null".
 */
package com.obdera.chinaacc.acconline.task;

import com.android.volley.Response;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.entity.BillBean;
import com.obdera.frame.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账单查询
 */
public class GetBillRequest extends BaseVolleyRequest {

	public GetBillRequest(String url,
			Response.Listener<Map<String, Object>> successListener,
			Response.ErrorListener errorListener) {
		super(url, successListener, errorListener);
	}

	@Override
	protected Map<String, Object> parseResult(String result) {
		Map<String, Object> map = new HashMap<String, Object>();
		String comid = Preference.getInstance().readCompanyID() + "";
		List<BillBean> list = new ArrayList<BillBean>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.optString("code");
			String msg = jsonObject.optString("msg");
			// A missing code leaves the map empty with no "bill" key. Any non-empty code,
			// including a failure code, produces a "bill" entry.
			if (!StringUtil.isEmpty(code)) {
				map.put("code", code.trim());
				map.put("msg", msg);
				if ("1".equals(code.trim())) {
					JSONArray billJSONArray = jsonObject.optJSONArray("invoceDetail");
					Preference preference = Preference.getInstance();
					// If "invoceDetail" is missing, optJSONArray returns null and length() throws.
					// The catch then returns the map with code and msg only.
					for (int i = 0; i < billJSONArray.length(); i++) {
						JSONObject bill = billJSONArray.optJSONObject(i);
						String invoiceID = bill.optString("invoiceID");
						String invoiceUrl = bill.optString("invoiceUrl");
						String invoiceDescription = bill.optString("invoiceDescription");
						String batcherID = bill.optString("batcherID");
						String smallPicUrl = bill.optString("smallPicUrl");
						String ticketFlag = bill.optString("ticketFlag");
						String applySource = bill.optString("applySource");
						String money = bill.optString("money");
						String remarkMoney = bill.optString("remarkMoney");
					}
				}
				map.put("bill", list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Returns the literal "null" for null input or for text whose trimmed form StringUtil.isEmpty
	 * reports as empty. Otherwise the input comes back unchanged.
	 */
	private String fillNull(String info) {
		if (info == null || StringUtil.isEmpty(info.trim())) {
			return "null";
		}
		return info;
	}

	/**
	 * Works in the opposite direction to fillNull: text whose trimmed form is exactly "null"
	 * becomes "", so " null " gives "". Null input is returned as null.
	 */
	private String replaceNull(String info) {
		if (info != null && !StringUtil.isEmpty(info.trim())
				&& "null".equals(info.trim())) {
			return "";
		}
		return info;
	}
}
