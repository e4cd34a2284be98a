/*
 * Sends a POST asking the server to change a member's mid, signs the form fields with an MD5 key,
 * and parses the XML reply into ContentValues holding "code" and "msg". Volley calls getUrl and
 * getParams when sending, parseNetworkResponse on a worker thread, then deliverResponse with the
 * parsed values.
 */
package com.obdera.frame.extra;

import android.content.ContentValues;
import android.content.Context;
import android.util.Xml;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.utils.PhoneUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 改变mid
 */
public class ChangeMidRequest extends Request<ContentValues> {

	private String api = "http://portal.example/interface/changeMid.php";

	private Context mContext;
	
	private String ssouid;
	
	private String oldmid;
	
	private String appname;
	
	private Response.Listener<ContentValues> mListener;

	public ChangeMidRequest(Context context,String ssouid,String oldmid,
			Response.ErrorListener errListener,
			Response.Listener<ContentValues> successlistener) {
		// The empty URL given to the superclass is never used for sending, because getUrl returns
		// the api field instead.
		super(Method.POST, "", errListener);
		this.mContext = context;
		this.ssouid = ssouid;
		this.oldmid = oldmid;
		// Read once here, so later changes to BaseApplication.appName do not affect this request.
		this.appname = BaseApplication.appName;
		this.mListener = successlistener;
	}

	@Override
	protected Response<ContentValues> parseNetworkResponse(NetworkResponse response) {
		ContentValues cv = null;
		try {
			if (response != null) {
				// The body is decoded with the charset named in the response headers.
				String data = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
				cv = parse(data);
			}
			// A null response skips parsing and reports success with null values; any exception
			// becomes an error for the error listener.
			return Response.success(cv, HttpHeaderParser.parseCacheHeaders(response));

		} catch (Exception e) {
			return Response.error(new VolleyError(e));
		}
	}

	@Override
	protected void deliverResponse(ContentValues response) {
		if (mListener != null)
			mListener.onResponse(response);
	}

	@Override
	public String getUrl() {
		return api;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = new HashMap<String, String>();
		// The key covers ssouid, oldmid and appname in that order followed by a fixed suffix, so
		// changing any of them or the order changes pkey.
		String pkey = MD5.getMD5(ssouid + oldmid + appname + "YOUR_PKEY_SALT");
		params.put("memberlevel","android");
		params.put("memberkey","YOUR_MEMBER_KEY");
		params.put("ssouid", ssouid);
		params.put("mid", oldmid);
		params.put("appname", appname);
		params.put("version", PhoneUtil.getVerName(mContext));
		params.put("pkey", pkey);
		return params;
	}
	/**
	 * 根据 pullXml 来解析Xml文件
	 */
	private ContentValues parse(String data) {
		ContentValues cv = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		if (data != null) {
			try {
				InputStream is = new ByteArrayInputStream(data.getBytes());
				xmlPullParser.setInput(is, "utf-8");
				for (int eventType = xmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPullParser
						.next()) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						// The map exists only after the document start event; tags other than code
						// and msg are skipped.
						cv = new ContentValues();
						break;
					case XmlPullParser.START_TAG:
						if (xmlPullParser.getName().equals("code")) {
							String code = xmlPullParser.nextText();
							cv.put("code", code);
						} else if (xmlPullParser.getName().equals("msg")) {
							String msg = xmlPullParser.nextText();
							cv.put("msg", msg);
						}	
						break;
					}
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			cv = null;
		}
		return cv;
	}

}
