/*
 * Parses the tax-period reply into a map holding code and msg. On success the map also holds the
 * period's uid, year, month and combined text. The base request supplies the network handling.
 */
package com.obdera.chinaacc.acconline.task;

import com.android.volley.Response;
import com.obdera.frame.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetTaxRequest extends BaseVolleyRequest {
    public GetTaxRequest(String url, Response.Listener<Map<String, Object>> successListener, Response.ErrorListener errorListener) {
        super(url, successListener, errorListener);
    }

    @Override
    protected Map<String, Object> parseResult(String result) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code");
            String companyID, taxationYear, taxationMonth, context;
            JSONObject obj;
            // A code that is blank after trimming yields an empty map. Otherwise code is stored
            // untrimmed, while the success test compares the trimmed value.
            if (!StringUtil.isEmpty(code.trim())) {
                String msg = jsonObject.optString("msg");
                map.put("code", code);
                map.put("msg", msg);
                if ("1".equals(code.trim())) {
                    // financeMonth is preferred and taxationMonth is the fallback. If neither is
                    // an object, obj is null and the exception is caught below, leaving the map
                    // with only code and msg.
                    obj = jsonObject.optJSONObject("financeMonth");
                    if (obj == null) {
                        obj = jsonObject.optJSONObject("taxationMonth");
                    }
                    companyID = obj.optString("uid");
                    taxationYear = obj.optString("taxationYear");
                    taxationMonth = obj.optString("taxationMonth");
                    context = obj.optString("context");
                    String fanContext = obj.optString("taxContext");
                    map.put("uid", companyID);
                    map.put("taxationYear", taxationYear);
                    map.put("taxationMonth", taxationMonth);
                    // The two texts are joined with an HTML line break. With context "A" and no
                    // taxContext the result is "A<br/>", because optString returns an empty string
                    // for the missing field.
                    map.put("context", context + "<br/>" + fanContext);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
