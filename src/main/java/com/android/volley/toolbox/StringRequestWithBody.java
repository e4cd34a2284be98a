/*
 * POST request whose form parameters live in a map that callers fill through getParams() before
 * the request is queued. The reply body is decoded to a String using the response charset and
 * handed to the listener on delivery.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * POST表单请求，调用者向getParams()返回的表里放参数；回复为字符串
 */
public class StringRequestWithBody extends Request<String> {
	private final Response.Listener<String> listener;
	/**
	 * Returned as-is by getParams(), so entries callers add become the request's form parameters.
	 */
	private final Map<String, String> params = new HashMap<String, String>();

	public StringRequestWithBody(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
	}

	@Override
	public Map<String, String> getParams() {
		return params;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// Uses the charset named in the response headers; an unsupported charset falls back to
			// the platform default.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		// A null listener is allowed, and the response is then dropped.
		if (listener != null) {
			listener.onResponse(response);
		}
	}
}
