/*
 * A command that opens the DownLoadDailog activity with a download url, a title and a message
 * taken from its JSON data. parseData fills the three fields, and doAction checks them before
 * starting the activity with them as extras. Bad or empty data leaves the fields unset, so no
 * activity opens.
 */
package com.obdera.frame.jpush.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obdera.frame.jpush.core.Command;
import com.obdera.frame.jpush.update.DownLoadDailog;
import com.obdera.frame.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹出更新下载对话框
 * 
 */
public class UpdateCommand extends Command {

	private String url;
	private String title;
	private String msg;

	@Override
	protected void doAction(Context context) {
		// url and msg are required, but an empty title still goes through. When the check fails,
		// all three values are logged and nothing opens.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(msg)) {
			Logger.e("JPUSH",
					String.format("url=%s,title=%s,msg=%s", url, title, msg));
			return;
		}
		Intent i = new Intent(context, DownLoadDailog.class);
		// Needed so that startActivity works when the context is not an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("NOTIFICATION_URI", url);
		i.putExtra("NOTIFICATION_TITLE", title);
		i.putExtra("NOTIFICATION_MESSAGE", msg);
		context.startActivity(i);
	}

	@Override
	protected void parseData(String data) {
		// Null or empty data skips parsing and leaves the fields as they were.
		if (!TextUtils.isEmpty(data)) {
			JSONObject jobj = null;
			try {
				// On bad JSON the fields are left unset and doAction returns early.
				jobj = new JSONObject(data);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			url = jobj.optString("url", "");
			title = jobj.optString("title", "");
			msg = jobj.optString("msg", "");
		}
	}

}
