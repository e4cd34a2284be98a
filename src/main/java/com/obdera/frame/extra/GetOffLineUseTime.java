/*
 * Sends a Volley POST asking the server for the offline playback time and returns the JSON reply
 * as ContentValues holding code, result and msg. The request URL is joined from two config
 * properties when the request is sent. The form body carries a timestamp, fixed type and platform
 * values, the app version and an MD5 signature over them. parseNetworkResponse turns the body into
 * ContentValues on Volley's worker thread, and deliverResponse then passes that object to the
 * success listener.
 */
package com.obdera.frame.extra;

import android.content.ContentValues;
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

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 获取离线播放时长Request
 */
public class GetOffLineUseTime extends Request<ContentValues> {
    private Response.Listener<ContentValues> mListener;

    private Properties pro;
    private Context mContext;
    private String Tag = "GetOffLineUseTime";

    public GetOffLineUseTime(Context context, Response.ErrorListener errorListener, Response.Listener<ContentValues> successlistener) {
        // The empty URL given here is not used for sending; Volley sends to the address the getUrl
        // override returns.
        super(Method.POST, "", errorListener);

        mContext = context;

        mListener = successlistener;

        // Config comes from the BaseConfig singleton, and getUrl reads its endpoint properties
        // from it.
        pro = BaseConfig.getInstance().getConfig();
    }

    @Override
    protected Response<ContentValues> parseNetworkResponse(NetworkResponse response) {
        ContentValues data = null;
        Response result;
        try {
            if (response != null) {
                // The body is decoded with the charset named in the Content-Type header, which
                // HttpHeaderParser falls back to ISO-8859-1 when no charset is given.
                String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                data = parse(parsed);
            }
            // This is still a success when parse returns null because the JSON was malformed, so
            // the listener can receive null.
            result = Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any exception thrown while parsing goes to the error listener instead of the success
            // listener.
            result = Response.error(new VolleyError(e));
        }

        return result;
    }

    @Override
    protected void deliverResponse(ContentValues response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public String getUrl() {
        String url;
        // The base and path are joined with no separator, so any slash between them has to be part
        // of the property values.
        url = pro.getProperty("analysisapi")
                + pro.getProperty("OFFLINE_USE_TIME");
        return url;
    }
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        String time = DateUtil.getFullDate();
        String platformSource = "1";
        String type = "2";
        String version = PhoneUtil.getVerName(mContext);
        String mKey2 = "PKEY_SALT_PLACEHOLDER";
        // The signature input order is type, time, version, platformSource, then the salt, and the
        // server must rebuild it in that order. With type "2" and platformSource "1", it is MD5 of
        // "2" + time + version + "1" + salt.
        String pkey = MD5.getMD5(type + time + version + platformSource + mKey2);
        params.put("time", time);
        params.put("type", type);
        params.put("platformSource", platformSource);
        params.put("version", PhoneUtil.getVerName(mContext));
        params.put("pkey", pkey);
        return params;
    }
    private ContentValues parse(String result) {
        ContentValues cv = null;
        if (result != null) {
            JSONObject object;
            try {
                object = new JSONObject(result);
                cv = new ContentValues();
                // optString returns "" for a missing key, so a parsed reply always has all three
                // keys as strings.
                String code = object.optString("code");
                String teacherResult = object.optString("result");
                String msg = object.optString("msg");
                cv.put("code", code);
                cv.put("result", teacherResult);
                cv.put("msg", msg);

            } catch (JSONException e) {
                // cv is only created after the JSONObject is built, so a JSONException here leaves
                // cv null.
                e.printStackTrace();
                Logger.e(Tag, e.getMessage().toString());
            }

        }else{
            cv = null;
        }

        return cv;
    }
}
