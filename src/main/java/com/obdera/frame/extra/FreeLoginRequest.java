/*
 * Builds a Volley POST that sends a user's login credentials to a URL assembled from the shared
 * BaseConfig properties, and turns the JSON reply into a ContentValues for the success listener.
 * Volley calls getUrl and getParams to form the request, then parseNetworkResponse on a worker
 * thread, which hands the body text to parseUser, and finally deliverResponse passes the result
 * on. parseUser also has side effects: it stores the sid in AppPreference and, by response code,
 * reports the login to CdeleduAgent, uploads an AToken and records the last uid. Its form fields
 * match LoginRequest's except that no "mid" device ID is sent.
 */
package com.obdera.frame.extra;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.analysis.CdeleduAgent;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.analysis.AToken;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.log.Logger;
import com.obdera.frame.utils.PhoneUtil;
import com.obdera.frame.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeLoginRequest extends Request<ContentValues> {
    private Response.Listener<ContentValues> mListener;
    private Properties pro;
    private Context mContext;
    private String userName;
    private String userPsw;
    private String appname;
    private String Tag = "FreeLoginRequest";

    public FreeLoginRequest(Context mContext, String username, String password,
                            Response.ErrorListener errorListener, Response.Listener<ContentValues> successlistener) {
        // The empty URL given to the superclass is never used for the call, because getUrl is
        // overridden to build the real address.
        super(Method.POST, "", errorListener);
        this.mContext = mContext;
        userName = username;
        userPsw = password;
        appname = BaseApplication.appName;
        mListener = successlistener;
        // Config is read once here; getUrl and params read it again on every call.
        pro = BaseConfig.getInstance().getConfig();
    }

    @Override
    protected Response<ContentValues> parseNetworkResponse(NetworkResponse response) {
        ContentValues data = null;
        Response result;
        try {
            if (response != null) {
                String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                // data stays null when the response is null or when parseUser finds no text or bad
                // JSON.
                data = parseUser(parsed);
            }
            // A null data still counts as success here, so the listener must handle a null
            // ContentValues.
            result = Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            Logger.e(Tag, e.toString());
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

    public String getUrl() {
        // the fields, the password among them, go in the body: getParams
        String url = pro.getProperty("courseapi") + pro.getProperty("USER_LOGIN");
        return url;
    }

    @Override
    protected Map<String, String> getParams() {
        return params();
    }

    private Map<String, String> params() {
        Map<String, String> params = new HashMap<String, String>();
        // The digest input is username, domain, password, "android" and the key, joined in that
        // order: user "u", domain "d" and password "p" give "udpandroid" followed by the key.
        String pkey = MD5.getMD5(userName + pro.getProperty("domain") + userPsw + "android" + pro.getProperty("PERSONAL_KEY1"));
        params.put("username", userName);
        params.put("passwd", userPsw);
        params.put("pkey", pkey);
        params.put("mname", PhoneUtil.getBrandModel(mContext));
        params.put("appname", appname);
        params.put("version", PhoneUtil.getVerName(mContext));
        params.put("appkey", PhoneUtil.getAppKey(mContext));
        params.put("domain", pro.getProperty("domain"));
        // The literal "android" must match the one mixed into pkey above.
        params.put("memberlevel", "android");
        params.put("memberkey", "MEMBER_KEY_PLACEHOLDER");
        // A new random value is drawn each time Volley builds the body, so a rebuilt body carries
        // a different value.
        params.put("random", String.valueOf(new Random().nextLong()));
        return params;

    }

    private ContentValues parseUser(String result) {
        Logger.i(Tag, result);
        ContentValues cv = null;

        if (StringUtil.isNotNull(result)) {
            try {
                JSONObject object = new JSONObject(result);
                cv = new ContentValues();
                // optString returns "" for absent keys, so code is never null, and a missing code
                // matches neither branch below.
                String code = object.optString("code");
                String uid = object.optString("ssouid");
                cv.put("code", code);
                cv.put("uid", uid);
                String sid = object.optString("sid");
                cv.put("sid", sid);
                // The sid is stored before the code is checked, so it is overwritten on failed
                // logins too, with "" if the field is missing.
                AppPreference.getInstance().saveString("sid", sid);
                cv.put("fullName", object.optString("fullname"));
                cv.put("imgurl", object.optString("iconUrl"));
                cv.put("schoolID", object.optString("schoolID"));
                cv.put("notify", object.optString("notify"));
                cv.put("mobilePhone", object.optString("mobilePhone"));
                cv.put("email", object.optString("email"));
                // The raw reply text is kept so callers can read fields that are not copied out.
                cv.put("result", result);

                boolean b = code.equals("0");
                if (b) {
                    // An analytics failure is only printed, so the token upload and last-uid
                    // update still run.
                    try {
                        Log.d("test", "collectLoginInfo=" + uid);
                        CdeleduAgent.loginUser(uid, object.optString("username"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    new AToken(mContext).upload(uid);
                    PreferenceManager.setLastUid(uid);

                } else if ("-12".equals(code)) {//此时为登录冲突类型
                    try {
                        Log.d("test", "preventUserLogin=" + uid);
                        CdeleduAgent.preventUserLogin(uid,
                                object.optString("username"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.e(Tag, e.toString());
            }
        }
        return cv;
    }
}
