/*
 * Asks the server through a signed GET whether a user name exists, and delivers only the text of
 * the reply's code element. getUrl builds the query string from params, parseNetworkResponse turns
 * the XML body into ContentValues with parseUser, and deliverResponse passes the code to the
 * listener.
 */
package com.obdera.frame.extra;

import android.content.ContentValues;
import android.util.Xml;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.utils.DateUtil;
import com.obdera.frame.utils.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class CheckUserNameRequset extends Request<String> {

	private static final String API = "http://portal.example/api/index.php";

	private String userName;

	private static final String Key = "YOUR_API_KEY";

	private Response.Listener<String> mListener;

	public CheckUserNameRequset(String userName, Response.ErrorListener errListener,
			Response.Listener<String> successlistener) {
		// The empty URL is replaced by getUrl, which appends the signed query parameters.
		super(Method.GET, "", errListener);
		this.userName = userName;
		mListener = successlistener;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		ContentValues cv;
		if (response != null) {
			try {
				ByteArrayInputStream bais = new ByteArrayInputStream(response.data);
				cv = parseUser(bais);
				if (cv != null) {
					String code = (String) cv.get("code");
					// Only code is delivered; msg, count and domainlist are parsed but dropped,
					// and a reply without code gives the listener null.
					return Response.success(code, HttpHeaderParser.parseCacheHeaders(response));
				} else {
					// parseUser returns null only when an exception came before the document start
					// event.
					return Response.error(new VolleyError());
				}
			} catch (Exception e) {
				return Response.error(new VolleyError(e));
			}
		} else {
			// A null response produces no Response object at all.
			return null;
		}
	}

	@Override
	protected void deliverResponse(String response) {
		if (mListener != null)
			mListener.onResponse(response);
	}

	@Override
	public String getUrl() {
		// params is rebuilt on each call, so every call carries the current time and a fresh pkey.
		return StringUtil.getRequestUrl(API, params());
	}

	private Map<String, String> params() {
		Map<String, String> map = new HashMap<String, String>();
		String time = DateUtil.getString(new Date());
		String cmd = "ucChkExist";
		// Trimmed once so the signed and the sent names match; a null userName throws here.
		String username = userName.trim();
		// Concatenates key, time, command and trimmed name in that order before hashing.
		String pkey = MD5.getMD5(Key + time + cmd + username);
		map.put("cmd", cmd);
		map.put("username", username);
		map.put("pkey", pkey);
		map.put("time", time);
		return map;
	}

	private ContentValues parseUser(InputStream result) {
		ContentValues cv = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			// 为Pull解析器设置要解析的XML数据
			String encoding = "UTF-8";
			parser.setInput(result, encoding);
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
					.next()) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					cv = new ContentValues();
					break;

				case XmlPullParser.START_TAG:
					// Tag names match ignoring case.
					if (parser.getName().equalsIgnoreCase("code"))
						cv.put("code", parser.nextText());
					else if (parser.getName().equalsIgnoreCase("msg"))
						cv.put("msg", parser.nextText());
					else if (parser.getName().equalsIgnoreCase("count"))
						cv.put("count", parser.nextText());
					else if (parser.getName().equalsIgnoreCase("domainlist"))
						cv.put("domainlist", parser.nextText());
					break;
				case XmlPullParser.END_TAG:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cv;
	}
}
