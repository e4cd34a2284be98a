/*
 * Turns the server's reply to an upload into a flat map for the Volley listener: parseResult reads
 * four string fields from the JSON body and passes them on under the same keys.
 */
package com.obdera.chinaacc.acconline.task;

import com.android.volley.Response;
import com.obdera.frame.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadRequest extends BaseVolleyRequest {

    public UploadRequest(String url,
            Response.Listener<Map<String, Object>> listener,
            Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Map<String, Object> parseResult(String response) {
        // The raw body is logged before parsing, so a reply that fails to parse can still be seen
        // in the log.
        Logger.i("UploadRunnable", response);
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            // A body that is not valid JSON gives an empty map; a missing key gives an empty
            // string rather than null, because optString is used.
            JSONObject obj = new JSONObject(response);
            String result = obj.optString("result");
            String invoiceID = obj.optString("invoiceID");
            String invoice_group_id = obj.optString("invoice_group_id");
            String code = obj.optString("code");
            map.put("result", result);
            map.put("invoiceID", invoiceID);
            map.put("invoice_group_id", invoice_group_id);
            map.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
