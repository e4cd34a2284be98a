/*
 * Builds upload JSON. getMobileJson writes one phone object from the first record's device fields
 * plus an apprun array with one entry per record. getAppInfoJson serializes any list with Gson's
 * default field mapping.
 */
package com.obdera.analysis.util;

import com.obdera.analysis.entity.AppRunTimeInfo;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json构建类
 * 
 */
public class JsonUtil {
	/**
	 * 将基础启动信息生成合适格式的json数据
	 * 
	 * @param appList
	 * @return
	 */
	public static String getMobileJson(List<AppRunTimeInfo> appList) {
		AppRunTimeInfo appRunTimeInfo = null;
		JSONObject jsonObject = new JSONObject();
		// phone Object
		JSONObject jsonObject_phone = new JSONObject();
		// apprun Object
		JSONObject jsonObject_app = new JSONObject();

		// Device details come from the first element only, so the list must be non-empty and its
		// records are taken to describe the same phone.
		appRunTimeInfo = appList.get(0);
		JSONArray jsonArrayApp = new JSONArray();
		
		try {
			// 设置 jsonObject_phone
			jsonObject_phone.put("brand", appRunTimeInfo.getMobileModel());
			jsonObject_phone.put("deviceid", appRunTimeInfo.getDeviceId());
			jsonObject_phone.put("platform", appRunTimeInfo.getMobileSystem());
			jsonObject_phone.put("resolution", appRunTimeInfo.getResolution());
			jsonObject_phone.put("version", appRunTimeInfo.getSystemVersion());
			jsonObject.put("phone", jsonObject_phone);
			
			for(AppRunTimeInfo appRunTimeInfoTemp : appList) {
				// A fresh object is made for each record; reusing one would make every array entry
				// show the last record's values.
				jsonObject_app = new JSONObject();
				jsonObject_app.put("appversion", appRunTimeInfoTemp.getAppVersion());
				jsonObject_app.put("network", appRunTimeInfoTemp.getNetType());
				jsonObject_app.put("operatorer", appRunTimeInfoTemp.getOperator());
				jsonObject_app.put("runtime", appRunTimeInfoTemp.getRunTime());
				jsonObject_app.put("uid", appRunTimeInfoTemp.getUid());
				jsonArrayApp.put(jsonObject_app);
			}
			// 设置 apprun
			jsonObject.put("apprun", jsonArrayApp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a put throws, the partly built object is still returned.
		return jsonObject.toString();
	}
	
	/**
	 * 返回操作信息列表的json
	 * 
	 * @param list
	 * @return
	 */
	public static String getAppInfoJson(List<?> list) {
		Gson gson = new Gson();
		String json = gson.toJson(list);
		return json;
	}

}
