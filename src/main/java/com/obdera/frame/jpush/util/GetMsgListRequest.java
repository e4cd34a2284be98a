/*
 * Volley GET request that pages through a user's push messages and returns the raw JSON reply. The
 * constructor keeps the user, an optional pushID and a fromRow/toRow range. params turns these
 * into a query signed with MD5 over the user, app key, platform, version and time. getUrl appends
 * that query to two configured properties. A reply counts as success only when its "code" is 1.
 */
package com.obdera.frame.jpush.util;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.utils.DateUtil;
import com.obdera.frame.utils.PhoneUtil;
import com.obdera.frame.utils.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 消息队列Request
 */
public class GetMsgListRequest extends Request<JSONObject> {
    /**
     * PhoneProperties属性
     */
    private Properties pro;
    private Context mContext;
    private Response.Listener<JSONObject> mListener;
    private String pushID;
    /**
     * fromRow and toRow are sent unchanged as strings. They are not validated or ordered here.
     */
    private int fromRow;
    private int toRow;

    /**
     * 签名密钥
     */
    private static final String PERSONKEY = "PERSON_KEY_PLACEHOLDER";
    private String userID;

    public GetMsgListRequest(Context context, String userID, String pushID,
                 int fromRow, int toRow, Response.ErrorListener errListener,
                 Response.Listener<JSONObject> successlistener) {
        super(Method.GET, "", errListener);
        mContext = context;
        this.userID = userID;
        this.pushID = pushID;
        this.fromRow = fromRow;
        this.toRow = toRow;
        mListener = successlistener;
        pro = BaseConfig.getInstance().getConfig();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            if (response != null) {
                String jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject != null) {
                    int code = jsonObject.optInt("code", 0);
                    String msg = jsonObject.optString("msg", "");
                    // On success the whole reply object is passed on, so callers read the list and
                    // any paging fields themselves.
                    if (code == 1) {
                        return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
                    } else {
                        // Non-1 codes, including a missing code that defaults to 0, become errors
                        // carrying the server's code and msg.
                        return Response.error(new VolleyError("code = " + code + "   msg = " + msg));
                    }
                }

            }
            return Response.error(new VolleyError("response = null"));
        } catch (Exception e) {
        }

        return Response.error(new VolleyError("JSON解析逻辑错误"));
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public String getUrl() {
        // Because params runs on each call, every getUrl call carries a fresh time and signature.
        String url = StringUtil.getRequestUrl(pro.getProperty("jpushapi")
                        + pro.getProperty("JPUSH_MESSAGE_LIST"),
                params());
        return url;
    }

    /**
     * 加密key的算法为
     * MD5(userID + appKey + platformSource + version + time + PERSONKEY)
     */
    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        // The platform code is fixed at "1" here, even on tablets.
        String platformSource = "1";
        String version = PhoneUtil.getVerName(mContext);
        String time = DateUtil.getString(new Date());
        // appKey comes from configuration and is used both in the signature and as a query value.
        // If the property is missing, the concatenation uses the text "null".
        String appKey = pro.getProperty("appkey");
        String pkey = MD5.getMD5(userID + appKey + platformSource + version + time
                + PERSONKEY);

        params.put("pkey", pkey);
        params.put("userID", userID);
        // pushID is optional and, unlike userID, is not part of the signature, so it can be left
        // out without changing pkey.
        if (null != pushID) {
            params.put("pushID", pushID);
        }
        params.put("fromRow", String.valueOf(fromRow));
        params.put("toRow", String.valueOf(toRow));
        params.put("appKey", appKey);
        params.put("time", time);
        params.put("platformSource", platformSource);
        params.put("version", version);
        return params;
    }
}
