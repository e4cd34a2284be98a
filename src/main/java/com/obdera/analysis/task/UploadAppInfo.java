/*
 * Uploads a list of app-operation records on a background thread. The list is serialized to JSON
 * and posted with a time-based MD5 key and the submit time, and the outcome goes to the listener.
 * Success is decided only by a non-null response body, so any content the server returns counts as
 * success.
 */
package com.obdera.analysis.task;

import com.obdera.analysis.config.IConstants;
import com.obdera.analysis.util.HttpUtil;
import com.obdera.analysis.util.JsonUtil;
import com.obdera.analysis.util.Logger;
import com.obdera.analysis.util.MD5;
import com.obdera.analysis.util.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传应用操作信息
 * 
 */
public class UploadAppInfo {
	private static final String TAG = "analysis";
	// url参数
	private Map<String, String> params = new HashMap<String, String>();
	// 待上传的json
	private String jsonContent;
	// 需要上传的应用操作信息的列表
	private List<?> list;
	// 请求返回后的监听器
	private RequestResponse listener;

	public UploadAppInfo(List<?> list, RequestResponse listener) {
		this.list = list;
		this.listener = listener;
	}

	public void doRequest() {
		new Thread() {
			@Override
			public void run() {
				// The same millisecond timestamp feeds both the pkey hash and the submittime
				// parameter, so the server can recompute the hash from the values sent.
				long date = TimeUtil.getTimemillisecond();
				// 接口规定
				String pkey = MD5.getMD5(date + IConstants.APP_DATA_KEY);
				// 将应用操作信息列表转换成json
				jsonContent = JsonUtil.getAppInfoJson(list);
				params.put("jsonstr", jsonContent);
				params.put("pkey", pkey);
				params.put("submittime", "" + date);
				String url = "http://data.collector.example/CollectMobileData";
				// 接口请求
				String result = HttpUtil.getInstance().postUrlContent(url, params);
				if (result != null) {
					// 接口返回值不为空，则认为上传成功
					Logger.i(TAG, "上传应用操作信息成功");
					// Both listener callbacks run on this worker thread, not on the caller's
					// thread.
					listener.Success(result, list);
				} else {
					Logger.i(TAG, "上传应用操作信息失败");
					listener.Error();
				}
			}
		}.start();
	}

}
