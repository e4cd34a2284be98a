/*
 * Reports one message to the updateMessageStatus endpoint with a signed GET. Only after a code "1"
 * reply does it write that message to the local message database through MessageService. The
 * constructor gathers the shared request queue, the configuration and the database handle.
 * doRequest checks connectivity before building and enqueuing the request. Without a network it
 * shows a toast and sends nothing.
 */
package com.obdera.chinaacc.acconline.task;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.engine.MessageService;
import com.obdera.chinaacc.acconline.entity.MessageReminder;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.db.DBHelper;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.utils.DateUtil;
import com.obdera.frame.utils.NetUtil;
import com.obdera.frame.utils.StringUtil;
import com.obdera.frame.widget.MyToast;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMessageStatusRequest {

	private RequestQueue build;
	private Properties properties;
	private Context context;
	private MessageReminder message;
	private Preference preference;
	private MessageService messageService;// 消息数据库
	private SQLiteDatabase db;

	public UpdateMessageStatusRequest(Context context, MessageReminder message) {
		this.context = context;

		this.message = message;
		preference = Preference.getInstance();
		properties = BaseConfig.getInstance().getConfig();
		build = BaseApplication.getInstance().getRequestQueue();
		// The database handle comes from the DBHelper singleton, and MessageService wraps that
		// same handle.
		db = DBHelper.getInstance().getDatabase();
		messageService = new MessageService(db);
	}

	public void doRequest() {
		if (NetUtil.detectAvailable(context)) {
			Map<String, String> paramas = new HashMap<String, String>();
			String time = DateUtil.getCurrentDate();
			// The signature is the MD5 of the message id, the timestamp and the token,
			// concatenated in that order. The same time string is also sent as the time parameter.
			String pkey = MD5.getMD5(message.getMessageID() + time + Preference.getInstance().readToken());
			paramas.put("companyID", Preference.getInstance().readCompanyID() + "");
			paramas.put("messageID", message.getMessageID());
			paramas.put("time", time);
			paramas.put("longtime", Preference.getInstance().readLongTime());
			paramas.put("platformSource", AppUtil.getPlatformSource());
			paramas.put("version", AppUtil.getVersionCode() + "");
			paramas.put("pkey", pkey);
			final String url = StringUtil.getRequestUrl(
					properties.getProperty("memberapi") + "/cloud/account/updateMessageStatus.shtm", paramas);
			StringRequest getMessageRequest = new StringRequest(url, new Response.Listener<String>() {
				@Override
				public void onResponse(final String response) {
					try {
						JSONObject respObj;
						respObj = new JSONObject(response);
						// getString throws if code is missing. The exception is caught, so the
						// local write is skipped, just as for any code other than "1".
						String code = respObj.getString("code");
						if (code.equals("1")) {
							messageService.writeMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}, null);
			build.add(getMessageRequest);
		} else {
			MyToast.show(context, "网络连接失败，请联网重试!");
		}
	}
}
