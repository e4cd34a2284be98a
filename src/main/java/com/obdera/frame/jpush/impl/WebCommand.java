/*
 * A command that opens an in-app web page. It sends the action com.obdera.action.OPENWEB, limited
 * to this package, carrying the url read from the JSON data and the inherited title.
 */
package com.obdera.frame.jpush.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obdera.frame.jpush.core.Command;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开应用内的网页
 */
public class WebCommand extends Command {

    private String url;

    @Override
    protected void doAction(Context context) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent i = new Intent("com.obdera.action.OPENWEB");
        // setPackage keeps the intent inside this app, so only its own activities can receive it.
        i.setPackage(context.getPackageName());
        i.putExtra("Url", url);
        i.putExtra("Title", title);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    protected void parseData(String data) {
        JSONObject jObj = null;
        try {
            jObj = new JSONObject(this.data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If parsing fails, jObj stays null and url becomes empty, so doAction returns without
        // opening anything. Spaces around the url are trimmed.
        url = jObj == null ? "" : jObj.optString("url", "").trim();

    }

}
