/*
 * Parses the dynamic token reply into a map. When code is "1" it also stores the token and
 * longtime in Preference. Other requests read those values to sign their pkey and to fill their
 * longtime parameter.
 */
package com.obdera.chinaacc.acconline.task;

import com.android.volley.Response;
import com.obdera.analysis.util.Logger;
import com.obdera.chinaacc.acconline.config.Preference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTokenRequest extends BaseVolleyRequest {
    /**
     * LONG_TIME, CODE, TIME_OUT and TOKEN name the keys of the result map. BAD_TOKEN holds a code
     * value that callers can compare against.
     */
    public static final String LONG_TIME = "longtime";
    public static final String CODE = "code";
    public static final String TIME_OUT = "timeout";
    public static final String TOKEN = "token";
    public static final String BAD_TOKEN = "101";
    public GetTokenRequest(String url, Response.Listener<Map<String, Object>> successListener, Response.ErrorListener errorListener) {
        super(url, successListener, errorListener);
    }

    @Override
    protected Map<String, Object> parseResult(String result) {
        Logger.i("getDynamicToken",result);
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject resObj;
        try {
            resObj = new JSONObject(result);
            // All four keys are put whatever the code, with empty strings for absent fields. Only
            // a body that is not a JSON object leaves the map empty.
            map.put(TOKEN, resObj.optString("token"));
            map.put(LONG_TIME, resObj.optString("longtime"));
            map.put(CODE, resObj.optString("code"));
            map.put(TIME_OUT,resObj.optString("timeout"));
            // Preference is written only on success, so a failed reply keeps the previously stored
            // token and longtime.
            if("1".equals(resObj.optString("code"))) {
                Preference.getInstance().writeToken(resObj.optString("token"));
                Preference.getInstance().writeLongTime(resObj.optString("longtime"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
