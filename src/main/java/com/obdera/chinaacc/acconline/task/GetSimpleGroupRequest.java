/*
 * A Volley POST request that parses the invoice group list reply into a map for its success
 * listener. parseNetworkResponse decodes the body with the charset named in the response headers
 * and passes it to parseResult, and deliverResponse then hands the map to the listener. Each
 * element of invoceDetail becomes a ContentValues row. A row combines server fields, derived
 * handle and return states, and the uid, year and month that Preference currently holds.
 */
package com.obdera.chinaacc.acconline.task;

import android.content.ContentValues;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.entity.HandleState;
import com.obdera.chinaacc.acconline.entity.ReturnState;
import com.obdera.chinaacc.acconline.entity.UploadState;
import com.obdera.frame.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSimpleGroupRequest extends Request<Map<String, Object>> {

	private Response.Listener<Map<String, Object>> successListener = null;

	public GetSimpleGroupRequest(String url, Response.Listener<Map<String, Object>> successListener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.successListener = successListener;
	}

	@Override
	protected Response<Map<String, Object>> parseNetworkResponse(NetworkResponse response) {
		Map<String, Object> values = null;
		try {
			String result = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			if (!TextUtils.isEmpty(result)) {
				values = parseResult(result);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Response.success(values, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	public void deliverError(VolleyError error) {
		super.deliverError(error);
	}

	@Override
	protected void deliverResponse(Map<String, Object> response) {
		// A null listener silently drops the parsed result.
		if (successListener != null) {
			successListener.onResponse(response);
		}
	}

	private Map<String, Object> parseResult(String result) {
		// The map is returned even when the JSONObject constructor fails, so an unparseable body
		// yields an empty map with no code key.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject obj = new JSONObject(result);
			String code = obj.optString("code");
			if ("1".equals(code)) {// 返回成功
				JSONArray jArray = obj.optJSONArray("invoceDetail");
				List<ContentValues> list = new ArrayList<ContentValues>();
				// A missing invoceDetail array still produces code "1" with an empty list.
				if (jArray != null) {
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject item = jArray.optJSONObject(i);
						ContentValues values = new ContentValues();
						values.put("createTime", item.optString("createTime"));
						// optInt stores 0 for a missing or non-numeric billUseID,
						// invoice_group_id, batchID or companyID.
						values.put("billUseID", item.optInt("billUseID"));
						values.put("groupID", item.optInt("invoice_group_id"));
						// Every row from the server is marked as already uploaded. The uid, year
						// and month from Preference are copied onto each row, not read from the
						// reply.
						values.put("uploadState", UploadState.SUCCESS.getValue());
						values.put("uid", Preference.getInstance().readUID());
						values.put("year", Preference.getInstance().readYear());
						values.put("month", Preference.getInstance().readMonth());
						// The server's batchID is stored under the column name batcherID.
						values.put("batcherID", item.optInt("batchID"));
						HandleState state;
						// A memberDel of 1 marks the row handled. Any other value marks it not
						// handled, including a missing field, which optInt reads as 0.
						if(item.optInt("memberDel") == 1){
							state = HandleState.HAVE_HANDLED;
						}else{
							state = HandleState.NOT_HANDLED;
						}
						values.put("handleState", state.getValue());
						ReturnState returnState = null;
						// ticketFlag picks the return state, and for flag 1 applySource decides: 1
						// approved, 2 refused, 3 normal. For example, ticketFlag 1 with
						// applySource 4 matches no branch, so returnState stays null.
						switch (item.optInt("ticketFlag")) {
						case 0:
							returnState = ReturnState.CHECKING;
							break;
						case 1:
							if(item.optInt("applySource") == 1){
								returnState = ReturnState.APPROVED;
							}else if(item.optInt("applySource") == 2){
								returnState = ReturnState.REFUSED;
							}else if(item.optInt("applySource") == 3){
								returnState = ReturnState.NORMAL;
							}
							break;
						case 2:
							returnState = ReturnState.NORMAL;
							break;
						case 3:
							returnState = ReturnState.CANCELED;
							break;
						case 4:
							returnState = ReturnState.APPLYED;
							break;
						case 5:
							returnState = ReturnState.NOT_APPROVED;
							break;

						default:
							Logger.e("dmh", "returnState");
							break;
						}
						// A null returnState, from an unknown ticketFlag or applySource, leaves the
						// returnState column unset for this row.
						if (returnState != null) {
							values.put("returnState", returnState.getValue());
						}
						values.put("companyID", item.optInt("companyID"));
						list.add(values);
					}
				}
				map.put("code", "1");
				map.put("invoceDetail", list);
			} else {
				// Any code other than "1" yields only code "0", and the server's own code and
				// message are dropped.
				map.put("code", "0");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

}
