/*
 * A Volley request that also counts as a DataModel. It passes parsed responses to the listener it
 * stores, and it can decode the raw response body as text using the charset from the response
 * headers.
 */
package com.obdera.frame.model;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

public abstract class ApiRequest<T> extends Request<T> implements DataModel<T> {

	protected Response.Listener mListener;

	/**
	 * Single-method form that always builds a GET request.
	 */
	public ApiRequest(Context context, String url, Response.ErrorListener err, Response.Listener l) {
		super(Method.GET, url, err);
		this.mListener = l;
	}

	public ApiRequest(int method, Context context, String url, Response.ErrorListener err, Response.Listener l) {
		super(method, url, err);
		this.mListener = l;
	}

	protected void deliverResponse(T response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	public String jsonString(NetworkResponse response) {
		String jsonStr = "";
		try {
			// parseCharset takes the charset from the response headers. On any failure the
			// exception is printed and the empty string is returned instead of throwing.
			jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonStr;
	}
}
