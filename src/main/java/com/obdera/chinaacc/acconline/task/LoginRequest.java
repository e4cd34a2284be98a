/*
 * Parses the login reply into a string map of code, msg, uid, server time, company name, image and
 * id. The base request supplies the network handling.
 */
package com.obdera.chinaacc.acconline.task;

import com.android.volley.Response;
import com.obdera.frame.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginRequest extends BaseVolleyRequest {
    public LoginRequest(String url, Response.Listener<Map<String, Object>> successListener,
            Response.ErrorListener errorListener) {
        super(url, successListener, errorListener);
    }

    @Override
    protected Map<String, Object> parseResult(String result) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code");
            // The emptiness check uses the raw code, but the stored code is trimmed. An empty or
            // absent code yields an empty map, so callers cannot assume any key is present.
            if (!StringUtil.isEmpty(code)) {
                String msg = jsonObject.optString("msg");
                String userID = jsonObject.optString("uid");
                String serviceTime = jsonObject.optString("serverTime");
                // Both the response field and the map key are spelled companyNmae, so callers must
                // use that spelling.
                String companyName = jsonObject.optString("companyNmae");
                String companyImg = jsonObject.optString("companyImg");
                String companyID = jsonObject.optString("companyID");
                map.put("code", code.trim());
                map.put("msg", msg);
                map.put("uid", userID);
                map.put("serverTime", serviceTime);
                map.put("companyNmae", companyName);
                map.put("companyImg", companyImg);
                map.put("companyID", companyID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
