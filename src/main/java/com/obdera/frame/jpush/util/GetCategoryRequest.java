/*
 * Volley GET request that fetches the push category and style data and turns the JSON reply into a
 * CategoryStyle. The URL is not fixed at construction. Instead getUrl joins two configured
 * properties and adds signed query parameters built by params. Each call to getUrl stamps the
 * current time and recomputes the MD5 signature. Parsing runs in Volley's worker and
 * deliverResponse hands the result to the success listener.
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
import com.obdera.frame.jpush.entity.CategoryStyle;
import com.obdera.frame.log.Logger;
import com.obdera.frame.utils.DateUtil;
import com.obdera.frame.utils.PhoneUtil;
import com.obdera.frame.utils.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 推送类别及格式
 */
public class GetCategoryRequest extends Request<CategoryStyle> {
    private Context mContext;
    private Response.Listener<CategoryStyle> mListener;
    private static final String TAG = "CategoryRequest";
    /**
     * 签名密钥
     */
    private static final String PERSONKEY = "PERSON_KEY_PLACEHOLDER";
    private Properties pro;

    public GetCategoryRequest(Context context, Response.ErrorListener errListener,
                  Response.Listener<CategoryStyle> successlistener) {
        // The empty URL given to the superclass is never used for the address, because getUrl is
        // overridden to build it from configuration.
        super(Method.GET, "", errListener);
        mListener = successlistener;
        mContext = context;
        // The configuration Properties are read once here and reused every time getUrl builds the
        // address.
        pro = BaseConfig.getInstance().getConfig();
    }

    @Override
    protected Response<CategoryStyle> parseNetworkResponse(NetworkResponse response) {
        // If response is null, no object is built and a success carrying a null CategoryStyle is
        // returned.
        CategoryStyle valuse = null;
        try {
            if (response != null) {
                // The body is decoded with the charset from the response headers before it is
                // parsed as a JSON object.
                String jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                JSONObject jsonObject = new JSONObject(jsonStr);
                valuse = new CategoryStyle();
                valuse.fillObject(jsonObject);
            }

            return Response.success(valuse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure, such as malformed JSON or a fill error, is logged and turned into a
            // VolleyError for the error listener.
            Logger.e(TAG, e.toString());
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    protected void deliverResponse(CategoryStyle response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public String getUrl() {
        // Base API address plus the category-style path, with params attached by
        // StringUtil.getRequestUrl.
        return StringUtil.getRequestUrl(pro.getProperty("jpushapi")
                + pro.getProperty("JPUSH_CATEGORY_STYLE"), params());
    }

    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();

        // The platform code is always "1" here, unlike the message-detail request, which can send
        // "7".
        String platformSource = "1";
        String version = PhoneUtil.getVerName(mContext);
        String time = DateUtil.getString(new Date());
        Log.e("test", TAG);
        // The signature is the MD5 of platformSource, version, time and the key concatenated in
        // that order. The server must rebuild it from the same three sent values, while the key
        // itself is never sent.
        String pkey = MD5.getMD5(platformSource + version + time + PERSONKEY);

        params.put("version", version);
        params.put("platformSource", platformSource);
        params.put("time", time);
        params.put("pkey", pkey);
        return params;
    }

}
