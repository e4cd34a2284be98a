/*
 * Uploads a batch of app-start records on a background thread. The constructor captures the shared
 * run-time info for its app key. doRequest builds the device-plus-runs JSON, signs it with an MD5
 * of the formatted current time plus a fixed suffix, posts it and calls the listener. As with the
 * operation upload, a non-null reply is treated as success.
 */
package com.obdera.analysis.task;

import com.obdera.analysis.CdeleduAgent;
import com.obdera.analysis.entity.AppRunTimeInfo;
import com.obdera.analysis.util.HttpUtil;
import com.obdera.analysis.util.JsonUtil;
import com.obdera.analysis.util.Logger;
import com.obdera.analysis.util.MD5;
import com.obdera.analysis.util.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传应用启动信息
 * 
 */
public class UploadMobileInfo {
	private static final String TAG = "analysis";
	// url参数
	private Map<String, String> params = new HashMap<String, String>();
	// 待上传的json
	private String jsonContent;
	// 需要上传的应用启动信息列表
	private List<AppRunTimeInfo> appList = null;
	// 应用启动信息实体类
	private AppRunTimeInfo appRunTimeInfo;
	// 请求返回后的监听器
	private RequestResponse listener;

	public UploadMobileInfo(List<AppRunTimeInfo> appList, RequestResponse listener) {
		this.appList = appList;
		this.listener = listener;
		// Read in the constructor, so the app key comes from the agent's context and mobile system
		// at construction time, not at send time.
		appRunTimeInfo = AppRunTimeInfo.getInstance(CdeleduAgent.context, CdeleduAgent.mobileSystem);
	}

	public void doRequest() {
		new Thread() {
			@Override
			public void run() {
				// 获取当前时间 格式为yyyy-MM-dd HH:mm:ss
				String time = TimeUtil.getCurrentDate();
				// 接口规定
				String pkey = MD5.getMD5(time + "YOUR_PKEY_SALT");
				// 将应用启动信息列表转换成json
				jsonContent = JsonUtil.getMobileJson(appList);
				// The formatted time string is sent exactly as hashed, so the server can rebuild
				// the pkey from it.
				params.put("time", time);
				params.put("pkey", pkey);
				params.put("appkey", appRunTimeInfo.getAppKey());
				params.put("content", jsonContent);
				String url = "http://manage.mobile.example/analysisApi/batchUploadBaseInfo.shtm";
				// 接口请求
				String result = HttpUtil.getInstance().postUrlContent(url, params);
				if (result != null) {
					// 接口返回值不为空，则认为上传成功
					listener.Success(result, appList);
					Logger.i(TAG, "上传应用启动信息成功");
				} else {
					listener.Error();
					Logger.i(TAG, "上传应用启动信息失败");
				}
			}
		}.start();
	}

}
