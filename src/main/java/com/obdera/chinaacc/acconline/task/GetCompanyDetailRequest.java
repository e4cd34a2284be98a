/*
 * Fetches company details with a signed GET request and stores them locally. doRequest checks
 * connectivity, builds query parameters whose pkey is an MD5 of company ID, current time and
 * token, and queues a StringRequest on the shared application queue. When the response arrives,
 * parseCompanyDetail writes each "companyDetail" entry through UserService inside one database
 * transaction. The listener then receives the last UserBean that was built. With no network, a
 * toast is shown and no callback fires.
 */
package com.obdera.chinaacc.acconline.task;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.engine.UserService;
import com.obdera.chinaacc.acconline.entity.UserBean;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取公司详情
 */
public class GetCompanyDetailRequest {
	private Context context;

	private GetCompanyDetailListener getMessageListener;

	private Properties properties;
	private Preference preference;
	private RequestQueue build;
	private SQLiteDatabase db;

	private UserService userService;
	/**
	 * Overwritten for each array entry, so after parsing it holds the last company. It keeps its
	 * earlier value, null at first, when the reply has no entries or its code is "0".
	 */
	private UserBean user;

	public GetCompanyDetailRequest(Context context,
			GetCompanyDetailListener getMessageListener) {
		this.context = context;
		this.getMessageListener = getMessageListener;
		this.preference = Preference.getInstance();
		this.properties = BaseConfig.getInstance().getConfig();
		this.build = BaseApplication.getInstance().getRequestQueue();
		this.db = DBHelper.getInstance().getDatabase();
		this.userService = new UserService();
	}

	public void doRequest() {
		if (NetUtil.detectAvailable(context)) {
			Map<String, String> paramas = new HashMap<String, String>();
			String time = DateUtil.getCurrentDate();
			// The signature joins company ID, time string and token in that order. The same time
			// string is also sent as the "time" parameter.
			String pkey = MD5.getMD5(preference.readCompanyID() + time
					+ Preference.getInstance().readToken());
			String companyID = preference.readCompanyID() + "";
			String platformSource = AppUtil.getPlatformSource();
			String version = AppUtil.getVersionCode() + "";
			String longtime = Preference.getInstance().readLongTime();
			paramas.put("time", time);
			paramas.put("pkey", pkey);
			paramas.put("companyID", companyID);
			paramas.put("platformSource", platformSource);
			paramas.put("version", version);
			paramas.put("longtime", longtime);
			String url = StringUtil.getRequestUrl(properties
					.getProperty("memberapi")
					+ "/cloud/account/getCompanyDetail.shtm", paramas);
			StringRequest getMessageRequest = new StringRequest(url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							parseCompanyDetail(response);
							// Called after parsing even when parsing failed, so the listener may
							// receive null or the bean from an earlier response.
							getMessageListener.requestResponse(user);
						}
					}, null);
			build.add(getMessageRequest);
		} else {
			MyToast.show(context, "网络连接失败，请联网重试!");
		}
	}

	private void parseCompanyDetail(String request) {
		// All writes happen inside one transaction, so they are committed together at the end.
		db.beginTransaction();
		try {
			JSONObject jsonObject = new JSONObject(request);
			// getString throws when "code" is missing, and the catch absorbs that. Any code other
			// than "0" is treated as data to parse.
			if (!jsonObject.getString("code").equals("0")) {
				if (jsonObject.has("companyDetail")) {
					JSONArray jsonArray = jsonObject
							.getJSONArray("companyDetail");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.optJSONObject(i);
						// A new bean is created before the null check. A null final entry
						// therefore leaves user as an empty bean that is never written.
						user = new UserBean();
						if (item != null) {
							user.setUid("" + preference.readUID());// uid
							user.setCompanyName(item
									.optString("companyFullname"));// 公司全称
							user.setAccNum(AppUtil.parseInt(item
									.optString("companyNumber")));// 建账数量
							user.setTaxNum(AppUtil.parseInt(item
									.optString("taxincentives")));
							userService.writeCompanyDetail(user);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The transaction is marked successful even after a JSONException, so rows written before
		// the failure are committed.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Receives the parsed bean after the response has been stored.
	 */
	public interface GetCompanyDetailListener {
		public void requestResponse(UserBean user);
	}
}
