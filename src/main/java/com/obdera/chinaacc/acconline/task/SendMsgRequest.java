/*
 * Logs the reply of a message-sending call and parses it into a map holding code and msg.
 */
package com.obdera.chinaacc.acconline.task;

import com.android.volley.Response;
import com.obdera.frame.log.Logger;
import com.obdera.frame.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendMsgRequest extends BaseVolleyRequest {
    public SendMsgRequest(String url, Response.Listener<Map<String, Object>> successListener, Response.ErrorListener errorListener) {
        super(url, successListener, errorListener);
    }

    @Override
    protected Map<String, Object> parseResult(String result) {
        Logger.i("sendMsgRequest", result);
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code");
            // Here the check trims but the stored code does not. A code of " 1 " is therefore
            // stored with its spaces, while a code made only of spaces yields an empty map.
            if (!StringUtil.isEmpty(code.trim())) {
                String msg = jsonObject.optString("msg");
                map.put("code", code);
                map.put("msg", msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
