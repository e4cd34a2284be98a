/*
 * Uploads device details and a list of app-run records as one JSON string. upload builds that JSON
 * with getBaseInfoJson, stores it as arg1 of the shared REQUEST_PHONE type, and runs a
 * GenericModel whose data model is replaced by a POST ApiRequest. That request takes its form
 * fields from RequestApi.getPostParams and parses the raw body with the "NO_TYPE" parser. On
 * success the stored app-run string is cleared and the URL is marked in ApiCache. Errors are
 * logged and passed to the optional callback. Nothing happens without a detected network.
 */
package com.obdera.frame.analysis;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyErrorHelper;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.constant.RequestType;
import com.obdera.frame.extra.ApiCache;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.PreferenceManager;
import com.obdera.frame.extra.RequestApi;
import com.obdera.frame.impl.OnCallback;
import com.obdera.frame.log.Logger;
import com.obdera.frame.model.ApiRequest;
import com.obdera.frame.model.Arg;
import com.obdera.frame.model.AsyncObserver;
import com.obdera.frame.model.DataModel;
import com.obdera.frame.model.GenericModel;
import com.obdera.frame.parser.RawParserFactory;
import com.obdera.frame.utils.NetUtil;
import com.obdera.frame.utils.PhoneUtil;

import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class APhoneInfo {

	private static final String TAG = APhoneInfo.class.getSimpleName();

	private Context context;

	public APhoneInfo(Context context) {
		this.context = context;
	}

	public void upload(String appRunString) {
		upload(appRunString, null);
	}

	/**
	 * A null appRunString does not throw here: getBaseInfoJson catches the failure and returns an
	 * empty string, which is then sent as arg1.
	 */
	public void upload(String appRunString, final OnCallback<String> callback) {
		if (NetUtil.detectAvailable(context)) {
			if (callback != null) {
				callback.onPreExecute();
			}
			Logger.e(TAG, "upload  APhoneInfo=" + appRunString);
			final RequestType requestType = RequestType.REQUEST_PHONE;
			requestType.arg = new Arg.Builder()
					.arg1(getBaseInfoJson(appRunString)).builderArg();
			final RequestApi api = new RequestApi(context);
			// The URL is resolved once and serves both as the request target and as the ApiCache
			// key set on success.
			final String url = api.getRequestUrl(requestType);
			final GenericModel<String> loader = new GenericModel<String>(
					RequestType.REQUEST_PHONE) {

				@Override
				protected DataModel<String> newDataModel() {
					return new ApiRequest<String>(Request.Method.POST, context, url,
							this, this) {

						@Override
						protected Response<String> parseNetworkResponse(
								NetworkResponse response) {
							String datas = null;
							try {
								// A parse failure is turned into a VolleyError, so it reaches the
								// observer's onError instead of escaping the request.
								datas = (String) RawParserFactory.getInstance().getParserByDataType("NO_TYPE")
										.parseObject(context, null, jsonString(response));
							} catch (Exception e) {
								e.printStackTrace();
								return Response.error(new VolleyError());
							}
							// Cache headers come from the server response, so Volley's cache entry
							// follows them.
							return Response.success(datas,HttpHeaderParser.parseCacheHeaders(response));

						}
							
						 @Override
						 protected Map<String, String> getParams() throws
						 AuthFailureError {
							
						 // Form fields are built from the same requestType whose arg was set
						 // above.
						 return api.getPostParams(requestType);
						 }

					};
				}
			};
			loader.registerDataSetObserver(new AsyncObserver() {

				@Override
				public void onError(Throwable ex) {
					String errMsg = VolleyErrorHelper.getMessage(ex, context);
					if (TextUtils.isEmpty(errMsg)) {
						errMsg = "提交手机信息失败：";
					}
					Logger.e(TAG, errMsg);
					if (callback != null) {
						callback.onErr(errMsg);
					}
				}

				@Override
				public void onChanged() {
					String resp = loader.getData();
					Logger.i(TAG, "提交手机信息成功：" + resp);
					// Clears the stored app-run string only once the server has answered; a failed
					// upload leaves it unchanged.
					PreferenceManager.setAppRun("");
					ApiCache.setNowCacheFlag(url);
					if (callback != null) {
						callback.onSuccess(resp);
					}
				}
			});
			loader.start();
		}
	}

	/**
	 * Builds {"phone":{...},"apprun":[...]} from device data and appRun, a comma-separated list of
	 * network#runtime entries. For example "wifi#120,4g#30" yields two apprun objects, each also
	 * carrying the operator and app version. "platform" is added only when BaseConfig returns
	 * properties. Any exception is logged and an empty string is returned, even if part of the
	 * object was filled.
	 */
	private String getBaseInfoJson(String appRun) {
		String jsonString = "";
		String deviceID = PhoneUtil.getDeviceUniqueID(context);
		String versionID = PhoneUtil.getPhoneVersion(context);
		String brand = PhoneUtil.getBrandModel(context);
		String resolution = PhoneUtil.getResolution(context);
		String operatorer = PhoneUtil.getOperator(context);
		String appversion = PhoneUtil.getVerName(context);
		JSONObject jObject = new JSONObject();
		try {
			JSONObject jSO = new JSONObject();
			jSO.put("deviceid", deviceID);
			Properties pro = BaseConfig.getInstance().getConfig();
			if (pro != null) {
				jSO.put("platform", "1");
			}
			jSO.put("version", versionID);
			jSO.put("brand", brand);
			jSO.put("resolution", resolution);
			jObject.put("phone", jSO);

			JSONArray jsonArray = new JSONArray();
			String[] runs = appRun.split(",");

			for (String run : runs) {
				String[] str = run.split("#");
				// Entries without a '#' are dropped: "wifi#" splits to ["wifi"] because trailing
				// empty strings are removed, so its length is 1. In "a#b#c" only "a" and "b" are
				// used.
				if (str.length > 1) {
					JSONObject jSOArray = new JSONObject();
					String network = str[0];
					String runtime = str[1];
					jSOArray.put("network", network);
					jSOArray.put("runtime", runtime);
					jSOArray.put("operatorer", operatorer);
					jSOArray.put("appversion", appversion);
					jsonArray.put(jSOArray);
				}
			}
			jObject.put("apprun", jsonArray);
			jsonString = jObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, e.toString());
		}
		return jsonString;
	}
}
