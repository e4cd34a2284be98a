/*
 * Wraps Apache HttpClient through one eagerly created instance. postUrlContent form-encodes a map
 * as UTF-8 and posts it with ten-second connect and read timeouts. It retries only on HTTP 408 and
 * returns the body or null, creating and shutting down its own client each call. The GET helpers
 * append the encoded list as a query string and, on status 200, return the body text or the raw
 * stream.
 */
package com.obdera.analysis.util;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * HTTP请求工具类
 * 
 */
public class HttpUtil {
	private static final String TAG = "analysis";
	private static HttpUtil httpUtil = new HttpUtil();

	private HttpUtil() {
	}

	public static HttpUtil getInstance() {
		return httpUtil;
	}

	/**
	 * 将Map参数转换成HttpPost所需的参数格式
	 * 
	 * @param param
	 * @return
	 */
	private List<BasicNameValuePair> setParams(Map<String, String> param) {
		// Pairs follow the map's key iteration order, so with a HashMap the posted parameter order
		// is not fixed.
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		Set<String> keySet = param.keySet();
		for (String key : keySet) {
			params.add(new BasicNameValuePair(key, param.get(key)));
		}
		return params;
	}

	/**
	 * POST的参数是Map
	 * 
	 * @param baseUrl
	 * @param paramMap
	 * @return
	 */
	public String postUrlContent(String baseUrl, Map<String, String> paramMap) {
		HttpClient httpClient = null;
		List<BasicNameValuePair> params = setParams(paramMap);
		// This encoded string is used only for the log line; the request body is built separately
		// from the same pairs.
		String param = URLEncodedUtils.format(params, HTTP.UTF_8);
		HttpPost httpPost = new HttpPost(baseUrl);
		// In debug mode the logged URL includes every parameter value, such as the full JSON and
		// the pkey.
		Logger.i(TAG, "url:" + baseUrl + "?" + param);
		String retSrc = null;
		int retryNum = 0;
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			httpClient = new DefaultHttpClient();
			// 设置请求超时十秒
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			// 设置传输超时十秒
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);

			// 获得response
			HttpResponse httpResponse = httpClient.execute(httpPost);

			// 状态码不为200时，仅对请求超时进行重试
			while (httpResponse.getStatusLine().getStatusCode() != 200) {
				// 判断是否是请求超时状态码
				if (httpResponse.getStatusLine().getStatusCode() == 408) {
					// Trace: the first 408 sets retryNum to 1 and resends. A second 408 sets it to
					// 2 and returns null, so timeouts cause at most two requests in total.
					retryNum++;
					if (retryNum == 2) {
						Logger.i(TAG, "请求超时重试" + retryNum + "次!" + "该次不再请求!");
						return null;
					}
					Logger.i(TAG, "请求超时重试" + retryNum + "次!");
					httpResponse = httpClient.execute(httpPost);
				} else {
					// Any other non-200 status returns null at once; the finally block still shuts
					// the client down.
					return null;
				}
			}

			retSrc = EntityUtils.toString(httpResponse.getEntity());
			Logger.i(TAG, "result:" + retSrc);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 请求成功或者请求失败，则停止连接
			httpClient.getConnectionManager().shutdown();
			Logger.i(TAG, "请求结束，释放资源!");
		}
		// Null covers both non-200 replies and any exception during the exchange, so callers
		// cannot tell them apart.
		return retSrc;
	}

	/**
	 * GET的参数是List
	 * 
	 * @param baseUrl
	 * @param params
	 * @return
	 */
	public String getUrlContent(String baseUrl, List<BasicNameValuePair> params) {
		InputStream is = null;
		String param = URLEncodedUtils.format(params, HTTP.UTF_8);
		HttpGet httpGet = new HttpGet(baseUrl + "?" + param);
		Logger.i(TAG, "url:" + baseUrl + "?" + param);
		String responseData = null;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// 发送请求获取响应并且获得响应的状态码
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			Logger.i(TAG, "statusCode:" + statusCode);
			// Only a 200 body is returned. Other statuses give null, while an exception gives the
			// string "error", so callers must check for both.
			if (statusCode == 200) {
				// 获取响应的数据
				is = httpResponse.getEntity().getContent();
				byte[] data = StreamTools.getBytes(is);
				responseData = new String(data, "utf-8");
				Logger.i(TAG, "responseData:" + responseData);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return responseData;
	}
	
	/**
	 * GET的参数是List,返回值是inputStream
	 * 
	 * @param baseUrl
	 * @param params
	 * @return
	 */
	public InputStream getUrlInputStream(String baseUrl, List<BasicNameValuePair> params) {
		String param = URLEncodedUtils.format(params, HTTP.UTF_8);
		HttpGet httpGet = new HttpGet(baseUrl + "?" + param);
		Logger.i(TAG, "url:" + baseUrl + "?" + param);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// 发送请求获取响应并且获得响应的状态码
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			Logger.i(TAG, "statusCode:" + statusCode);
			if (statusCode == 200) {
				// 获取响应的数据
				InputStream reslut = httpResponse.getEntity().getContent();
				// The caller owns this stream and must close it; this method does not shut the
				// client down.
				return reslut;
			} 
		} catch (Exception e) {
			e.printStackTrace();
			
		} 
		return null;
	}

}
