/*
 * Registers a user with a Volley POST to the endpoint named by the courseapi and USER_REGISTER
 * properties. getParams sends the user's details, device and app identifiers, a random value and
 * an MD5 signature. The XML reply is pull-parsed into ContentValues with code, uid and sid. When
 * code is "0", the uid is uploaded through AToken before the result is delivered to the success
 * listener.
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
import com.obdera.frame.analysis.AToken;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.utils.PhoneUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;

/**
 * @Description: 注册Request
 */
public class RegisterRequest extends Request<ContentValues> {

    private Response.Listener<ContentValues> mListener;

    private Properties pro;
    private Context context;
    private String userName;
    private String userPsw;
    private String realName;
    private String callPhone;

    public RegisterRequest(Context mContext, String userName, String userPsw, String realName, String callPhone,
                           Response.ErrorListener errorListener, Response.Listener<ContentValues> successlistener) {
        // The empty URL is not used for sending; Volley sends to the address getUrl returns.
        super(Method.POST, "", errorListener);
        this.context = mContext;
        this.userName = userName;
        this.userPsw = userPsw;
        this.realName = realName;
        this.callPhone = callPhone;
        pro = BaseConfig.getInstance().getConfig();
        mListener = successlistener;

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
        url = pro.getProperty("courseapi")
                + pro.getProperty("USER_REGISTER");
        return url;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        String domain = pro.getProperty("domain");
        String memberLevel = "android";
        String pk = pro.getProperty("PERSONAL_KEY1");
        // The signature is built as trimmed username + domain + password + "android" +
        // PERSONAL_KEY1. The username is trimmed both here and in the username parameter so the
        // two match, and the password is not trimmed in either place.
        String pkey = MD5.getMD5(userName.trim() + domain + userPsw + memberLevel + pk);

        // mid is the device's unique ID from PhoneUtil and is not part of the signature.
        params.put("mid", PhoneUtil.getDeviceUniqueID(context));
        params.put("username", userName.trim());
        params.put("passwd", userPsw);
        params.put("realname", realName.trim());
        params.put("mobile", callPhone);
        params.put("pkey", pkey);
        params.put("domain", domain);
        // A new random long is drawn each time getParams runs, and it is not part of the
        // signature.
        params.put("random", String.valueOf(new Random().nextLong()));
        params.put("memberlevel", memberLevel);
        params.put("memberkey", "MEMBER_KEY_PLACEHOLDER");
        params.put("appKey", PhoneUtil.getAppKey(context));
        params.put("version", PhoneUtil.getVerName(context));
        params.put("level", PhoneUtil.getUnionID(context));
        return params;
    }

    @Override
    protected Response<ContentValues> parseNetworkResponse(
            NetworkResponse response) {
        Response result;
        if (response != null) {
            try {
                // The raw body bytes go straight to the parser, which decodes them as UTF-8
                // whatever the response headers say.
                InputStream in = new ByteArrayInputStream(response.data);
                ContentValues cv = parseUser(in);// 数据解析
                // A code of "0" counts as a successful registration. The uid upload runs here on
                // Volley's parsing thread, before the result is delivered.
                if (cv != null && "0".equals(cv.getAsString("code"))) {
                    new AToken(context).upload(cv.getAsString("uid"));
                }
                // When parseUser returns null, an error with no message and no cause goes to the
                // error listener.
                if (cv != null)
                    result = Response.success(cv,
                            HttpHeaderParser.parseCacheHeaders(response));
                else
                    result = Response.error(new VolleyError());
            } catch (Exception e) {
                result = Response.error(new VolleyError(e));
            }
        } else {
            result = null;
        }
        return result;
    }

    private ContentValues parseUser(InputStream fis) {
        ContentValues cv = null;
        XmlPullParser parser = Xml.newPullParser(); // 获取Pull解析器实例
        try {
            parser.setInput(fis, "UTF-8"); // 设置要解析的输入流
            int event = parser.getEventType();// 获得事件的类型
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        // For fresh input the first event is START_DOCUMENT, so cv is created
                        // before any tag is read.
                        cv = new ContentValues();
                        break;
                    case XmlPullParser.START_TAG:
                        // Tags are matched case-insensitively. ssouid is stored under the key
                        // "uid", a repeated tag overwrites the earlier value, and all other tags
                        // are skipped.
                        if (parser.getName().equalsIgnoreCase("code")) {
                            // nextText reads the element's text and moves the parser to its end
                            // tag.
                            cv.put("code", parser.nextText());
                        } else if (parser.getName().equalsIgnoreCase("ssouid")) {
                            cv.put("uid", parser.nextText());
                        } else if (parser.getName().equalsIgnoreCase("sid")) {
                            cv.put("sid", parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                event = parser.next(); // 获取下一个事件的类型
            }
        } catch (Exception e) {
            // A parse error stops the loop and returns whatever was read so far. If setInput
            // itself fails, cv is still null.
            e.printStackTrace();
        }
        return cv;
    }
}
