/*
 * Base for Volley requests fixed to POST that also implement DataModel for the same result type.
 */
package com.obdera.frame.model;

import com.android.volley.Request;
import com.android.volley.Response;

/**
 * POST方式的接口请求，LoaderModel把它加入Volley请求队列
 */
public abstract class ApiPostRequest<T> extends Request<T> implements DataModel<T> {

	public ApiPostRequest(String url, Response.ErrorListener listener) {
		super(Method.POST, url, listener);
	}
}
