/*
 * Logs the reply of an undo call and parses it into a map holding the trimmed code and msg.
 */
package com.obdera.chinaacc.acconline.task;

import com.android.volley.Response;
import com.obdera.frame.log.Logger;
import com.obdera.frame.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UndoRequest extends BaseVolleyRequest {
    public UndoRequest(String url, Response.Listener<Map<String, Object>> successListener, Response.ErrorListener errorListener) {
        super(url, successListener, errorListener);
    }

    @Override
    protected Map<String, Object> parseResult(String result) {
        Logger.i("undo", result);
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code");
            // An absent or empty code leaves the map empty. Otherwise code is stored trimmed, so "
            // 1 " becomes "1". A malformed body also yields an empty map, because the exception is
            // caught.
            if (!StringUtil.isEmpty(code)) {
                String msg = jsonObject.optString("msg");
                map.put("code", code.trim());
                map.put("msg", msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
