/*
 * Posts a session id with a timestamp and an MD5 signature to the endpoint named by the courseapi
 * and LOGINDISPOS_REGISTER properties. The raw response string goes to the success listener.
 */
package com.obdera.frame.extra;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.utils.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class LoginDisposeRequest extends StringRequest {
    private String sid;
    private Properties pro;
    private Response.Listener<String> mListener;

    public LoginDisposeRequest(Context mContext, String sid,
                               Response.ErrorListener errorListener, Response.Listener<String> successlistener) {
        // The success listener is handed to StringRequest, which delivers the response. mListener
        // is kept only so deliverResponse can check it for null.
        super(Method.POST, "", successlistener, errorListener);
        this.sid = sid;
        pro = BaseConfig.getInstance().getConfig();
        mListener = successlistener;

    }

    public String getUrl() {
        String url = pro.getProperty("courseapi") + pro.getProperty("LOGINDISPOS_REGISTER");
        return url;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        String time = DateUtil.getString(new Date());
        // The signature is MD5 of sid + time + PERSONAL_KEY, using the same time string that is
        // sent as the time parameter.
        String pkey = MD5.getMD5(sid + time + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY"));
        params.put("sid", sid);
        params.put("pkey", pkey);
        params.put("time", time);
        return params;
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener != null) {
            // The parent delivers through the listener passed to the constructor.
            super.deliverResponse(response);
        }
    }
}
