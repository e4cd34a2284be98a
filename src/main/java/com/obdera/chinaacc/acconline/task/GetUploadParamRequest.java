/*
 * Requests picture upload parameters with a signed GET and reports the outcome to a
 * GetParamListener. The listener gets success with the parameter map when code is "1", and an
 * error message otherwise. doRequest builds the request and enqueues it on the application queue.
 * The response callback passes the body to parse, which turns it into a string map.
 */
package com.obdera.chinaacc.acconline.task;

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

import org.json.JSONException;
import org.json.JSONObject;

public class GetUploadParamRequest {
	private RequestQueue build;
	private GetParamListener listener;

	private Properties properties;

	public interface GetParamListener {
		public void successResponse(Map<String, String> map);

		public void errorResponse(String msg);
	}

	public GetUploadParamRequest(GetParamListener listener) {
		this.listener = listener;
		properties = BaseConfig.getInstance().getConfig();
		build = BaseApplication.getInstance().getRequestQueue();
	}

	public void doRequest() {
		Map<String, String> paramas = new HashMap<String, String>();
		Preference preference = Preference.getInstance();

		String time = DateUtil.getString(new Date());
		String longtime = preference.readLongTime();
		// The signature is the MD5 of longtime, the timestamp and the token, concatenated in that
		// order. The same longtime and time values are also sent as plain parameters.
		String pkey = MD5.getMD5(longtime + time + preference.readToken());
		
		String version = AppUtil.getVersionCode() + "";
		String platformSource = AppUtil.getPlatformSource();

		paramas.put("pkey", pkey);
		paramas.put("time", time);
		paramas.put("version", version);
		paramas.put("platformSource", platformSource);
		paramas.put("longtime", longtime);

		final String url = StringUtil.getRequestUrl(properties.getProperty("memberapi") + "/cloud/pic/getUploadParam.shtm", paramas);
		// Network errors are passed to the listener's errorResponse.
		StringRequest mGetPrice = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				if (listener != null) {
					Map<String, String> map = parse(response);
					// A null map from a parse failure is reported as an error; a non-null
					// map always holds code.
					if (map == null) {
						listener.errorResponse("parse error");
					} else if (map.get("code").equals("1")) {
						listener.successResponse(map);
					} else {
						listener.errorResponse(map.get("msg"));
						Logger.e("dmh", map.get("msg"));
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

		build.add(mGetPrice);
	}

	private Map<String, String> parse(String response) {
		Map<String, String> map = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			// getString throws when code or msg is missing. Such a body therefore returns null,
			// and the callback reports "parse error".
			String code = jsonObject.getString("code");
			String msg = jsonObject.getString("msg");
			map = new HashMap<String, String>();
			if (code.equals("1")) {
				if (jsonObject.has("picParam")) {
					// Each field is taken as-is from picParam, and a field absent from it is
					// stored as null.
					JSONObject info = (JSONObject) jsonObject.opt("picParam");
					String time = (String) info.opt("time");
					String origin = (String) info.opt("origin");
					String securecode = (String) info.opt("securecode");
					String fileServerUrl = (String) info.opt("fileServerUrl");
					map.put("time", time);
					map.put("origin", origin);
					map.put("securecode", securecode);
					map.put("fileServerUrl", fileServerUrl);
				}
			}
			// code and msg are always set so callers can report failures
			map.put("code", code);
			map.put("msg", msg);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
}
