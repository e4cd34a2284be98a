/*
 * Parses the reply to a remark write into a map holding code and msg, which the Volley listener
 * then reads.
 */
package com.obdera.chinaacc.acconline.task;

import com.android.volley.Response;
import com.obdera.frame.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WriteRemarkRequest extends BaseVolleyRequest {

    public WriteRemarkRequest(String url,
            Response.Listener<Map<String, Object>> listener,
            Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Map<String, Object> parseResult(String result) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code");
            // Only a non-empty code fills the map; an absent code or an unparsable body gives an
            // empty map, so callers must check for the code key.
            if (!StringUtil.isEmpty(code)) {
                String msg = jsonObject.optString("msg");
                map.put("code", code);
                map.put("msg", msg);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return map;
    }

}
