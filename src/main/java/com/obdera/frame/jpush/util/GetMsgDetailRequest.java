/*
 * Volley GET request that loads the detail of one push message by its pushID and yields a filled
 * MsgDetail. getUrl combines two configured properties with parameters from params. These include
 * a platform code that depends on whether the device is a tablet, and an MD5 signature over the
 * pushID and the other sent values. parseNetworkResponse accepts only replies whose "code" is 1.
 * Every other outcome becomes a VolleyError.
 */
package com.obdera.frame.jpush.util;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.jpush.entity.MsgDetail;
import com.obdera.frame.utils.DateUtil;
import com.obdera.frame.utils.PhoneUtil;
import com.obdera.frame.utils.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 消息详情Request
 */
public class GetMsgDetailRequest extends Request<MsgDetail> {
    /**
     * PhoneProperties属性
     */
    private Properties pro;
    private Context mContext;
    private Response.Listener<MsgDetail> mListener;
    private String pushID;
    /**
     * 签名密钥
     */
    private static final String PERSONKEY = "PERSON_KEY_PLACEHOLDER";

    public GetMsgDetailRequest(Context context, String pushID, Response.ErrorListener errListener,
                   Response.Listener<MsgDetail> successlistener) {
        // The empty URL is a placeholder, since getUrl supplies the real address with fresh
        // parameters.
        super(Method.GET, "", errListener);
        mContext = context;
        this.pushID = pushID;
        mListener = successlistener;
        pro = BaseConfig.getInstance().getConfig();
    }

    @Override
    protected Response<MsgDetail> parseNetworkResponse(NetworkResponse response) {
        try {
            if (response != null) {
                String jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject != null) {
                    // A reply without "code" defaults to 0 and is therefore treated as an error.
                    int code = jsonObject.optInt("code", 0);
                    String msg = jsonObject.optString("msg", "");
                    if (code == 1) {
                        MsgDetail valuse = new MsgDetail();
                        // A missing or non-object "msgDetail" still yields success with an
                        // unfilled MsgDetail.
                        JSONObject msgDetailJO = jsonObject.optJSONObject("msgDetail");
                        if (msgDetailJO != null) {
                            valuse.fillObject(msgDetailJO);
                        }
                        return Response.success(valuse, HttpHeaderParser.parseCacheHeaders(response));
                    } else {
                        // The server's code and msg are put into the error text so the error
                        // listener can show or log them.
                        return Response.error(new VolleyError("code = " + code + "   msg = " + msg));
                    }
                }

            }
            return Response.error(new VolleyError("response = null"));
        } catch (Exception e) {
            // Parse exceptions are only logged. Control then falls through to the generic
            // JSON-logic error below.
            Log.e("test", e.toString());
        }

        return Response.error(new VolleyError("JSON解析逻辑错误"));
    }

    @Override
    protected void deliverResponse(MsgDetail response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public String getUrl() {
        return StringUtil.getRequestUrl(pro.getProperty("jpushapi")
                + pro.getProperty("JPUSH_MESSAGE_DETAIL"), params());
    }

    /**
     * 加密key的算法为
     * MD5(pushID + platformSource + version + time + PERSONKEY)
     */
    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        // Tablets send platform code "7" and other devices send "1". The same value feeds both the
        // signature and the query.
        boolean pad = AppUtils.isPad(mContext);
        String platformSource;
        if (pad) {
            platformSource = "7";
            Log.e("test", "PlatformConstants.PAD=7");
        } else {
            platformSource = "1";
            Log.e("test", "PlatformConstants.PHONE=1");
        }
        String version = PhoneUtil.getVerName(mContext);
        String time = DateUtil.getString(new Date());
        // The signed order is pushID, platformSource, version, time, key, which differs from the
        // order the parameters are put into the map. A map is unordered, so only the values
        // matter, and they must match what the server concatenates.
        String pkey = MD5.getMD5(pushID + platformSource + version + time + PERSONKEY);

        params.put("pkey", pkey);
        params.put("time", time);
        params.put("platformSource", platformSource);
        params.put("version", version);
        params.put("pushID", pushID);

        return params;
    }
}
