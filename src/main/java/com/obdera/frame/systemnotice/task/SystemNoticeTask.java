/*
 * Fetches the system notice list over HTTP and reports the outcome through OnCallback.
 * getSystemNotice calls onPre, builds the request URL from the version code, a timestamp, the app
 * key, a signature and the platform source, and queues a Volley string request. The response body
 * is parsed by doAnalytical into a SystemNoticeResponse, whose code selects onSucess or onErr.
 * Each notice's time is checked and reformatted by isValidDate and transformTime, which share the
 * two formatter fields.
 */
package com.obdera.frame.systemnotice.task;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequestWithBody;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.systemnotice.entity.SystemNoticeEntity;
import com.obdera.frame.systemnotice.entity.SystemNoticeResponse;
import com.obdera.frame.systemnotice.util.SystemNoticeConstant;
import com.obdera.frame.utils.PhoneUtil;
import com.obdera.frame.utils.StringUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemNoticeTask {

	private Context context;
	/**
	 * Replaced by the constructor argument, and getSystemNotice reads platformSource from it, so
	 * it must not be null by the time the request is built.
	 */
	private Args arg = new Args();
	private OnCallback callback;
	
	/**
	 * Parses notice_time and formats it back for the round-trip check in isValidDate; formatter2
	 * is the output pattern used by transformTime.
	 */
	DateFormat   formatter  =   new   SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
	DateFormat   formatter2 =   new   SimpleDateFormat   ("yyyy年MM月dd日");   

	public SystemNoticeTask(Context context, OnCallback callback, Args arg) {
		this.callback = callback;
		this.context = context;
		this.arg = arg;
	}

	/** 系统通知 */
	public void getSystemNotice() {
		// onPre runs synchronously before the request is queued, so the caller can show progress
		// UI; one of onSucess or onErr follows when the response or error arrives.
		callback.onPre();
		String url = SystemNoticeConstant.URL;
		Map<String, String> m = new HashMap<String, String>();
		// 时间戳
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String appkey = PhoneUtil.getAppKey(BaseApplication.mContext);
		// 签名
		String pkey = MD5.getMD5(appkey + time + SystemNoticeConstant._SSOPrivateKey);
		m.put("version", String.valueOf(PhoneUtil.getVerCode(context))); //版本号
		m.put("pkey", pkey); //签名
		m.put("time", time); //时间戳
		m.put("appkey", appkey);  //应用key
		m.put("platformSource", arg.platformSource); //平台
		url = StringUtil.getRequestUrl(url, m);
		StringRequestWithBody request = new StringRequestWithBody(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// doAnalytical never returns null; an empty or unparsable body yields a
						// response whose code keeps SystemNoticeResponse's default value.
						SystemNoticeResponse systemNoticeResponse = doAnalytical(response);
						if (systemNoticeResponse != null) {
							int code = systemNoticeResponse.getCode();
							// Code 1 is success with the parsed list, which may be empty; 0, 2 and
							// -1 map to fixed messages, and any other code to a generic network
							// message.
							if (code == 1) {
								callback.onSucess(systemNoticeResponse.getSystemNoticeList());
							} else if (code == 0) {
								callback.onErr("参数错误");
							} else if (code == 2) {
								callback.onErr("没有数据");
							} else if (code == -1) {
								callback.onErr("非法请求");
							} else {
								callback.onErr("网络错误");
							}
						} else {
							callback.onErr("没有数据");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Every Volley failure produces the same request-error message; the
						// VolleyError details are not passed on.
						callback.onErr("请求错误");
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	/** 解析json */
	private SystemNoticeResponse doAnalytical(String response) {
		// Fields are set only after the whole body parses; on a JSON or number error the exception
		// is printed and the empty response object is returned, so a partial list is never
		// delivered.
		SystemNoticeResponse systemNoticeResponse = new SystemNoticeResponse();
		if (StringUtil.isNotNull(response)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(response);
				List<SystemNoticeEntity> list = new ArrayList<SystemNoticeEntity>();
				String msg = jsonObject.optString("msg");
				// A missing or non-numeric code throws NumberFormatException, which is
				// caught below like a JSON error.
				int code = Integer.valueOf(jsonObject.optString("code"));
				if (code == 1) {
					// The notice array is read only when code is 1; a missing array leaves the
					// list empty.
					JSONArray systemNoticeList = (JSONArray)jsonObject.opt("systemNoticeList"); 
					if (systemNoticeList != null) {
						int systemNoticeListSize = systemNoticeList.length();
						for (int i = 0; i < systemNoticeListSize; i++) {
							// getJSONObject throws if an element is not an object, which abandons
							// the whole parse through the JSONException catch.
							JSONObject systemNoticeObj = systemNoticeList.getJSONObject(i);
							SystemNoticeEntity systemNoticeEntity = new SystemNoticeEntity(); 
							systemNoticeEntity.setTitle(systemNoticeObj.optString("title"));
							systemNoticeEntity.setUrl(systemNoticeObj.optString("url"));
							String noticeTime = systemNoticeObj.optString("notice_time");
							// notice_time is expected as yyyy-MM-dd HH:mm:ss and is stored as a
							// year-month-day string, or as an empty string if it does not
							// round-trip.
							systemNoticeEntity.setNoticeTime(transformTime(noticeTime));
							list.add(systemNoticeEntity);
						}
					}
				}
				systemNoticeResponse.setCode(code);
				systemNoticeResponse.setMsg(msg);
				systemNoticeResponse.setSystemNoticeList(list);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return systemNoticeResponse;
	}
	
	 /**
	  * Parsing alone is lenient, so validity also requires formatting the parsed date back to the
	  * exact input: a one-digit month such as 3 parses but formats as 03, and month 13 rolls into
	  * the next year, so both are rejected. Any exception, including from a null str, yields
	  * false.
	  */
	 public  boolean   isValidDate(String   str)  {   
	        boolean   convertSuccess=true;   
	        try   {   
	            Date   date=formatter.parse(str);
	            //判断是否一致
	            convertSuccess=str.equals(formatter.format(date));
	        }   catch   (Exception   e)   {   
	            convertSuccess=false;   
	        }   
	        return   convertSuccess;   
	 }   
	
	//日期字符串转为“年月日”格式，无效时返回空串
	private String transformTime(String str) {
		// Stays empty for invalid input; the second parse repeats the one already done in
		// isValidDate.
		String NoticeTime = "";
		boolean isValidDate = isValidDate(str);
		if(isValidDate) {
			try {
				Date   date = formatter.parse(str);   
				NoticeTime = formatter2.format(date);   
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return NoticeTime;
	}

	/**
	 * Request options; platformSource defaults to an empty string and is sent as the
	 * platformSource parameter.
	 */
	public static class Args {
		public String platformSource = "";
	}

	/**
	 * T is the success payload type; getSystemNotice passes a List of SystemNoticeEntity, so
	 * callers should use that type argument.
	 */
	public interface OnCallback<T> {
		public void onPre();

		public void onSucess(T data);

		public void onErr(String err);
	}

}
