/*
 * Builds a signed GET request for one invoice group's re-ticket reasons and queues it on the
 * application-wide Volley queue. The constructor captures the group id, listener, configuration
 * and queue, and doRequest assembles the parameters and enqueues the request. The response
 * callback hands the body to parse, which flattens the JSON reply into a string map for the
 * listener. A reply is only logged, and the listener hears nothing, when its code is not "1", when
 * it lacks the list, or when its list yields no entries.
 */
package com.obdera.chinaacc.acconline.task;

import android.annotation.SuppressLint;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.Logger;
import com.obdera.frame.utils.DateUtil;
import com.obdera.frame.utils.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the re-ticket reasons for one invoice group and reports them through GetParamListener;
 * errorResponse is called only when the request itself fails.
 */
public class GetReticketReasonRequest {
	private String invoice_group_id;
	private RequestQueue build;
	private Properties properties;

	private GetParamListener listener;

	public interface GetParamListener {
		public void successResponse(Map<String, String> map);

		public void errorResponse(String msg);
	}

	public GetReticketReasonRequest(String invoice_groupId, GetParamListener listener) {
		this.invoice_group_id = invoice_groupId;
		this.listener = listener;
		properties = BaseConfig.getInstance().getConfig();
		build = BaseApplication.getInstance().getRequestQueue();
	}

	public void doRequest() {
		Map<String, String> paramas = new HashMap<String, String>();
		Preference preference = Preference.getInstance();

		String time = DateUtil.getString(new Date());
		// The signature is the MD5 of the group id, the timestamp and the stored token,
		// concatenated in that order. The same time string is also sent as the time parameter, so
		// both must come from the single Date taken above.
		String pkey = MD5.getMD5(invoice_group_id + time + preference.readToken());
		String longtime = preference.readLongTime();
		
		String version = AppUtil.getVersionCode() + "";
		String platformSource = AppUtil.getPlatformSource();

		paramas.put("pkey", pkey);
		paramas.put("invoice_group_id", invoice_group_id);
		paramas.put("time", time);
		paramas.put("version", version);
		paramas.put("platformSource", platformSource);
		paramas.put("longtime", longtime);

		// The URL is built from the memberapi property, the endpoint path and the parameter map.
		// The StringRequest constructor used below takes no method argument, so Volley issues a
		// GET.
		final String url = StringUtil.getRequestUrl(properties.getProperty("memberapi") + "/cloud/account/getReTicketReason.shtm", paramas);
		// Network failures are reported through the listener's errorResponse.
		StringRequest mGetPrice = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Logger.i("GetReticketReasonRequest",response);
				if (listener != null) {
					Map<String, String> map = parse(response);
					// An empty map means the list held no usable objects. Like a null result, it
					// is only logged, and neither listener method is called.
					if (map == null || map.isEmpty()) {
						Logger.e("dmh", "获取失败");
					} else {
						listener.successResponse(map);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (listener != null) {
					listener.errorResponse(error.getMessage());
				}
			}
		});
		// This passes the already built url through getRequestUrl with the parameters a second
		// time. The result is used only for the log line and is not what gets sent.
		Logger.i("GetReticketReasonRequest",StringUtil.getRequestUrl(url, paramas));

		build.add(mGetPrice);
	}

	@SuppressLint("UseSparseArrays")
	private Map<String, String> parse(String response) {
		Map<String, String> map = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			String code = jsonObject.optString("code");
			// A code other than "1" and a missing reTicketReasonList key both return null. When
			// code is absent, optString gives an empty string, which also fails the check.
			if (!code.equals("1") || !jsonObject.has("reTicketReasonList")) {
				return null;
			}
			map = new HashMap<String, String>();
			JSONArray jsonArray = jsonObject.optJSONArray("reTicketReasonList");
			// Every element writes the same three keys, so the returned map holds the values of
			// the last non-null element. For a list of two reasons, only the second one's groupId,
			// rejectReason and applyReason remain.
			for(int i = 0; i < jsonArray.length(); i++){
				JSONObject object = jsonArray.optJSONObject(i);
				if(null == object){
					continue;
				}
				String apply_reason = object.optString("applyReason");
				String reject_reason = object.optString("rejectReason");
				
				// The id goes through AppUtil.parseInt and is then turned back into a string, so
				// groupId holds the decimal form of that int.
				int invoice_group_id = AppUtil.parseInt(object.optString("invoice_group_id"));
				map.put("groupId", invoice_group_id + "");
				map.put("rejectReason", reject_reason);
				map.put("applyReason", apply_reason);
				
			}
		} catch (JSONException e) {
			// Only the JSONObject constructor can throw here, so a malformed body leaves the map
			// null.
			e.printStackTrace();
		}
		return map;
	}
}
