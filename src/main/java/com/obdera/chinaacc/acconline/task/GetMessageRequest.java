/*
 * Fetches one page of message reminders and merges it into the local database. doRequest signs the
 * query the same way as the other account calls, adds startIndex and endIndex, and queues a GET
 * StringRequest. parseMessage rebuilds messageList, keeps the stored state and creation time of
 * messages already saved, and writes every entry through MessageService in one transaction. The
 * listener then receives the list. Without network, a toast is shown and no callback fires.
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
import com.obdera.frame.log.Logger;
import com.obdera.frame.utils.DateUtil;
import com.obdera.frame.utils.NetUtil;
import com.obdera.frame.utils.StringUtil;
import com.obdera.frame.widget.MyToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取消息提醒
 */
public class GetMessageRequest {
	private Context context;

	private GetMessageListener listener;

	private Properties properties;
	private Preference preference;
	private RequestQueue build;
	private SQLiteDatabase db;
	private MessageService messageService;

	/**
	 * Replaced on every parse and read by the response callback right after parseMessage fills it.
	 */
	private List<MessageReminder> messageList;
	
	public GetMessageRequest(Context context, GetMessageListener listener) {
		this.context = context;
		this.listener = listener;
		this.preference = Preference.getInstance();
		this.properties = BaseConfig.getInstance().getConfig();
		this.build = BaseApplication.getInstance().getRequestQueue();
		this.db = DBHelper.getInstance().getDatabase();
		this.messageService = new MessageService(db);
	}

	/**
	 * The two indexes are sent unchanged as strings, and no range check is done here.
	 */
	public void doRequest(int startIndex, int endIndex) {
		if (NetUtil.detectAvailable(context)) {
			Map<String, String> paramas = new HashMap<String, String>();
			String time = DateUtil.getCurrentDate();
			String longtime = Preference.getInstance().readLongTime();
			String platformSource = AppUtil.getPlatformSource();
			String version = AppUtil.getVersionCode() + "";
			String pkey = MD5.getMD5(preference.readCompanyID() + time
					+ Preference.getInstance().readToken());
			paramas.put("companyID", preference.readCompanyID() + "");
			paramas.put("time", time);
			paramas.put("longtime", longtime);
			paramas.put("platformSource", platformSource);
			paramas.put("version", version);
			paramas.put("pkey", pkey);
			paramas.put("startIndex", startIndex + "");
			paramas.put("endIndex", endIndex + "");
			String url = StringUtil.getRequestUrl(properties
					.getProperty("memberapi")
					+ "/cloud/account/getMessageDeayil.shtm", paramas);
			// This line only logs; the queued request uses url.
			Logger.i("getMsg", StringUtil.getRequestUrl(url, paramas));
			StringRequest getMessageRequest = new StringRequest(url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Logger.i("ak47", response);
							parseMessage(response);
							// Runs even after a parse failure, in which case the list is empty or
							// partial but not null.
							listener.requestResponse(messageList);
						}
					}, null);
			build.add(getMessageRequest);
		} else {
			MyToast.show(context, "网络连接失败，请联网重试!");
		}
	}

	private void parseMessage(String request) {
		// A fresh list is created for each response, so pages are not accumulated across calls.
		messageList = new ArrayList<MessageReminder>();
		db.beginTransaction();
		try {
			JSONObject jsonObject = new JSONObject(request);
			// getString throws if "code" is absent. A code of "0" skips parsing, and any other
			// value is parsed.
			if (!jsonObject.getString("code").equals("0")) {
				// The key must match exactly, spelling included, or nothing is parsed.
				if (jsonObject.has("messageDeyail")) {
					JSONArray jsonArray = jsonObject
							.optJSONArray("messageDeyail");
					for (int i = 0; i < jsonArray.length(); i++) {
						MessageReminder message = new MessageReminder();
						JSONObject item = jsonArray.optJSONObject(i);
						if (item != null) {
							message.setCompanyID(preference.readCompanyID() + "");
							message.setMessageID(item.optString("messageID"));
							message.setMessageContent(item.optString("content"));
							message.setMessageTitle(item.optString("title"));
							message.setCreateTime(DateUtil.getDateString(new Date()).replace("-", "."));
							message.setMessageState(AppUtil.parseInt(item.optString("status")));
							message.setRowNum(AppUtil.parseInt(item.optString("rowNum")));
							// A message already in the database keeps its stored state and
							// creation time instead of the server's status and today's date.
							// writeMessage then saves the merged values.
							MessageReminder readMessage = messageService
									.readMessage(message.getMessageID());
							if (readMessage != null) {
								message.setMessageState(readMessage
										.getMessageState());
								message.setCreateTime(readMessage
										.getCreateTime());
							}
							messageList.add(message);
							messageService.writeMessage(message);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Commits whatever was written, even when parsing threw part-way through.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public interface GetMessageListener {
		public void requestResponse(List<MessageReminder> messageList);
	}
}
