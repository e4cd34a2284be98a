/*
 * Builds a Volley POST request that sends a log text to a fixed endpoint, signing the form fields
 * with an MD5 key and passing the decoded reply body to a success listener. The constructor hands
 * the base request an empty URL because getUrl supplies the real one. getParams builds the form
 * fields when Volley writes the body, and parseNetworkResponse then deliverResponse carry the
 * reply back.
 */
package com.obdera.frame.extra;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.log.Logger;
import com.obdera.frame.utils.DateUtil;
import com.obdera.frame.utils.PhoneUtil;
import com.obdera.frame.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class UploadLogRequest extends Request<String> {
	private String api = "http://manage.mobile.appvendor.example/analysisApi/log/insertLog.shtm";
	private Context mContext;
	private Response.Listener<String> mListener;
	private String content;

	public UploadLogRequest(Context mContext, String content,
			Response.ErrorListener errorlistener, Response.Listener<String> successlistener) {
		// The URL given here is empty; Volley reads the target through the overridden getUrl.
		super(Method.POST, "", errorlistener);
		this.mContext = mContext;
		this.content = content;
		this.mListener = successlistener;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String result = "";
		try {
			if (response != null) {
				// Decodes the body with the charset named in the response headers; Volley's parser
				// falls back to ISO-8859-1 when none is given.
				result = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers));
			}
			return Response.success(result,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new VolleyError(e));
		}
	}

	@Override
	protected void deliverResponse(String response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	@Override
	public String getUrl() {
		return api;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		String deviceId = PhoneUtil.getDeviceUniqueID(mContext);
		String appKey = PhoneUtil.getAppKey(mContext);
		String time = DateUtil.getCurrentDate();
		Map<String, String> params = new HashMap<String, String>();
		// The same time value goes into both the hash and the time field, so the receiver can
		// rebuild the hash from the sent fields plus the fixed suffix.
		String pkey = MD5.getMD5(deviceId + appKey + time + "PKEY_SALT");
		params.put("pkey", pkey);
		params.put("deviceid", deviceId);
		params.put("versionname", PhoneUtil.getVerName(mContext));
		params.put("appkey", appKey);
		params.put("content", content);
		params.put("time", time);
		Logger.i("ak47", StringUtil.getRequestUrl(api, params));
		return params;
	}
}
