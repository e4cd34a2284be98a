/*
 * Defines a POST Volley request that decodes the response body with the charset named in the
 * response headers. It hands the text to a subclass's parseResult and delivers the resulting
 * string-keyed map to the success listener. Form parameters come from a map that starts empty and
 * can be replaced with setParams before the request is queued. Volley reads that map through
 * getParams.
 */
package com.obdera.chinaacc.acconline.task;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseVolleyRequest extends Request<Map<String, Object>> {
	private Map<String, String> map = null;
	private Response.Listener<Map<String, Object>> successListener = null;

	public BaseVolleyRequest(String url,
			Response.Listener<Map<String, Object>> successListener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.successListener = successListener;
		this.map = new HashMap<String, String>();
	}

	@Override
	protected Response<Map<String, Object>> parseNetworkResponse(
			NetworkResponse response) {
		// Stays null when the body is empty or when decoding or parsing throws. Response.success
		// is still returned, so the success listener gets null and the error listener is not
		// called.
		Map<String, Object> result = null;
		try {
			String resultStr = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			if (!TextUtils.isEmpty(resultStr)) {
				result = parseResult(resultStr);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Response.success(result,
				HttpHeaderParser.parseCacheHeaders(response));
	}

	// 解析result
	protected abstract Map<String, Object> parseResult(String result);

	@Override
	public void deliverError(VolleyError error) {
		super.deliverError(error);
	}

	@Override
	protected void deliverResponse(Map<String, Object> response) {
		// With no success listener, the parsed result is dropped without notice.
		if (this.successListener != null) {
			this.successListener.onResponse(response);
		}
	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		return map;
	}

	/**
	 * Replaces the whole map instead of merging into it, and getParams returns this exact
	 * reference.
	 */
	public void setParams(Map<String, String> map) throws Error {
		this.map = map;
	}

}
