/*
 * Registers a user with an analytics endpoint by posting form fields through a
 * StringRequestWithBody added to the application's request queue under this class's tag. The
 * fields are the time, app key, uid, member id, channel id and a "pkey" MD5 digest over uid,
 * channel, app key, time and a fixed suffix. Responses and failures are only logged; nothing is
 * returned to the caller.
 */
package com.obdera.frame.analysis;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequestWithBody;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.constant.API;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.log.Logger;
import com.obdera.frame.utils.DateUtil;
import com.obdera.frame.utils.NetUtil;
import com.obdera.frame.utils.PhoneUtil;

import java.util.Date;
import java.util.Map;

/***
 * 同步注册用户信息
 */
public class AUserRegister implements API {
    private static final String TAG = AUserRegister.class.getSimpleName();
    private final String API = "/user/insertUser.shtm";
    private Context context;

    public AUserRegister(Context context) {
        this.context = context;
    }

    /***
     * @param params
     *            params[0] 用户id，params[1] 用户memberid
     */
    public void upload(String... params) {
        // At least two params are required: params[0] is the uid and params[1] the member id. With
        // only one, params[1] throws ArrayIndexOutOfBoundsException, which the catch below logs.
        if (context == null || params == null) {
            return;
        }
        try {
            if (context != null && NetUtil.detectAvailable(context)) {
                final StringRequestWithBody request = new StringRequestWithBody(
                        "http://analytics.example/analysisApi" + API, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.i(TAG, "提交注册用户成功：" + response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e(TAG, "提交注册用户失败：" + error.toString());
                    }
                });
                // The request is created first because the form fields go into its own parameter
                // map.
                Map<String, String> map = request.getParams();
                // The same datetime string feeds both the "time" field and the digest, so the two
                // always match.
                String datetime = DateUtil.getDateString(new Date());
                map.put("time", datetime);
                String uid = params[0];
                String md5 = "";
                String channel = PhoneUtil.getChannelID(context);
                String appkey = PhoneUtil.getAppKey(context);
                map.put("appKey", appkey);
                map.put("uid", uid);
                map.put("memberid", params[1]);
                map.put("channelID", channel);
                // The concatenation order uid, channel, app key, datetime, suffix defines pkey;
                // changing the order or any part changes the digest.
                md5 = MD5.getMD5(uid + channel + appkey + datetime + "YOUR_PKEY_SALT");
                map.put("pkey", md5);
                BaseApplication.getInstance().addToRequestQueue(request, TAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "提交用户购课失败" + e.toString());
        }

    }
}
