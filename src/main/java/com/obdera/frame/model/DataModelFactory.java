/*
 * Builds a Volley request for a given request type. It resolves the URL, sends login and
 * registration as POST with form fields and everything else as GET, then parses the response body
 * with a parser chosen by the type's name. getInstance lazily creates one shared anonymous
 * subclass. Any exception while building makes getRequest return null. Any exception while parsing
 * becomes a Volley error.
 */
package com.obdera.frame.model;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.constant.RequestType;
import com.obdera.frame.extra.RequestApi;
import com.obdera.frame.impl.EnumType;
import com.obdera.frame.parser.RawParserFactory;

import java.util.Map;

/**
 * 对象的名称: 描述: 将地址转为Request的工厂类,负责解析成返回的结果
 */
public abstract class DataModelFactory {
	public static final String TAG = DataModelFactory.class.getSimpleName();

	private static DataModelFactory INSTANCE = null;

	protected DataModelFactory() {
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public synchronized static DataModelFactory getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new DataModelFactory() {
			};
		}
		return INSTANCE;
	}

	public <T> Request<T> getRequest(final Context context, final EnumType type, Response.ErrorListener err,
			Response.Listener listener, Arg arg) {
		ApiRequest<T> query = null;
		try {
			// If type is not a RequestType, the cast throws, and the outer catch makes the method
			// return null.
			final RequestType requestType = (RequestType) type;
			RequestApi api = new RequestApi(context);
			String url = api.getRequestUrl(requestType);
			// Login and registration send their fields, the password among them, in the body.
			final Map<String, String> form = requestType == RequestType.REQUEST_LOGIN
					|| requestType == RequestType.REQUEST_RESGITER ? api.getPostParams(requestType) : null;
			// The HTTP method follows the form: a null form gives GET, a map gives POST.
			query = new ApiRequest<T>(form == null ? Request.Method.GET : Request.Method.POST, context, url, err,
					listener) {
				@Override
				protected Map<String, String> getParams() {
					return form;
				}

				@Override
				protected Response<T> parseNetworkResponse(NetworkResponse response) {
					Object parsed;
					try {

						String dataType = requestType.name();
						// These four types share the parser registered under NO_TYPE instead of
						// one named after the type.
						if (requestType == RequestType.REQUEST_FEEDBACK || requestType == RequestType.REQUEST_TOKEN
								|| requestType == RequestType.REQUEST_MEMBERLEVEL || requestType == RequestType.REQUEST_USEITME) {
							dataType = "NO_TYPE";
						}

						parsed = RawParserFactory.getInstance().getParserByDataType(dataType)
								.parseObject(context, arg, jsonString(response));
					} catch (Exception e) {
						e.printStackTrace();
						// The caught exception is only printed; the error listener receives a new
						// VolleyError with no cause attached.
						return Response.error(new VolleyError());
					}
					T datas = (T) parsed;
					// The cache entry is built from the response headers, so Volley can apply its
					// usual caching to the parsed result.
					return Response.success(datas, HttpHeaderParser.parseCacheHeaders(response));
				}

			};
		} catch (Exception e) {
			e.printStackTrace();
		}
		return query;
	}

}
