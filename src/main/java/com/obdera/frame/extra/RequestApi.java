/*
 * Builds the addresses and form fields for the app's backend requests, chosen by RequestType. The
 * instance getRequestUrl fills a map with per-request fields and a pkey, an MD5 digest over some
 * of those fields plus a fixed salt. It then hands that map and getApi's base address to the
 * static getRequestUrl, which appends them as a query string. For register, login, check-sign and
 * phone requests the address is the bare base, and getPostParams builds the body instead. Register
 * and login bases and the domain come from the Properties loaded in the constructor; other bases
 * are fixed.
 */
package com.obdera.frame.extra;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.obdera.frame.bean.FeedbackInfo;
import com.obdera.frame.bean.LoginInfo;
import com.obdera.frame.bean.RegisterInfo;
import com.obdera.frame.constant.API;
import com.obdera.frame.constant.RequestType;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.impl.EnumType;
import com.obdera.frame.utils.AppUtil;
import com.obdera.frame.utils.DateUtil;
import com.obdera.frame.utils.PhoneUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

public class RequestApi implements API {
	/**
	 * Used for device, package and app-key lookups in every request builder.
	 */
	protected Context context;
	/**
	 * Config shared through BaseConfig, read for the domain and the member API base paths.
	 */
	protected Properties pro;

	public RequestApi(Context context) {
		this.context = context;
		this.pro = BaseConfig.getInstance().getConfig();
	}

	/**
	 * 获取请求url
	 * 
	 * @param requestType
	 * @return
	 */
	public String getRequestUrl(EnumType requestType) {
		// Stays empty for any EnumType that is not a RequestType, or a RequestType with no case
		// below.
		String url = "";
		if (requestType instanceof RequestType) {
			RequestType reqType = (RequestType) requestType;
			Map<String, String> params = new HashMap<String, String>();
			// Added for every case, but only sent where the map reaches the static getRequestUrl;
			// the login, register, phone and check-sign paths drop it.
			params.put("random", String.valueOf(new Random().nextLong()));
			String time = DateUtil.getDateString(new Date());
			// Request argument object, left null when the type carries no arg; cases cast it only
			// after an instanceof check.
			Object a = null;
			if (reqType.arg != null) {
				a = reqType.arg.object();
			}
			switch (reqType) {
			case REQUEST_RESGITER:
			case REQUEST_LOGIN:
				// the fields, the password among them, go in the body: getPostParams
				url = getApi(requestType);
				break;
			case REQUEST_FEEDBACK:
				String content = "";
				String feedbackemail = "";
				if (a != null && a instanceof FeedbackInfo) {
					FeedbackInfo info = (FeedbackInfo) a;
					content = info.content;
					feedbackemail = info.email;
				}
				params.put("time", time);
				// Digest is MD5 of the same time string sent as time, followed by the salt text.
				String feedbackpkey = MD5.getMD5(time + "PKEY_SALT");
				params.put("pkey", feedbackpkey);
				params.put("deviceid", PhoneUtil.getDeviceUniqueID(context));
				params.put("appkey", PhoneUtil.getAppKey(context));
				params.put("version", PhoneUtil.getVerName(context));
				params.put("content", content);
				params.put("email", feedbackemail);
				url = getRequestUrl(getApi(requestType), params);
				break;
			case REQUEST_USEITME:
				params.put("time", time);
				String usepkey = MD5.getMD5(time + "PKEY_SALT");
				params.put("pkey", usepkey);
				params.put("deviceid", PhoneUtil.getDeviceUniqueID(context));
				params.put("appkey", PhoneUtil.getAppKey(context));
				// Reads arg directly, so this type must carry an arg.
				params.put("totaltime", reqType.arg.arg1());
				url = getRequestUrl(getApi(requestType), params);
				break;
			case REQUEST_CHECKNAME:
				String cmd = "ucChkExist";
				String uname = reqType.arg.arg1();
				String byname = "CHECKNAME_KEY";
				// Digest input order is fixed: key text, time, command, then user name, matching
				// the values put below.
				String pcypkey = MD5.getMD5(byname + time + cmd + uname);
				params.put("cmd", cmd);
				params.put("username", uname);
				params.put("pkey", pcypkey);
				params.put("time", time);
				url = getRequestUrl(getApi(requestType), params);
				break;
			case REQUEST_RECOMMEND:
				// Default app key, replaced by the APPKEY meta-data of the manifest
				String appKey = "APP_KEY";
				try {
					// If the package lookup fails, the default above is kept.
					ApplicationInfo appInfo = context.getPackageManager()
							.getApplicationInfo(context.getPackageName(),
									PackageManager.GET_META_DATA);
					appKey = appInfo.metaData.getString("APPKEY");
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				String render = "";
				// The pkey below is built from this ptime value, not from time, and the same ptime
				// is sent as time.
				String ptime = DateUtil.getString(new Date());
				String rmdpkey = MD5.getMD5(ptime + appKey + "PKEY_SALT");
				params.put("pkey", rmdpkey);
				params.put("time", ptime);
				params.put("appKey", appKey);
				// Always sent as an empty string.
				params.put("preTime", render);
				url = getRequestUrl(getApi(requestType), params);
				break;
			case REQUEST_PHONE:
				// A null map makes the static getRequestUrl return the base address unchanged; the
				// fields travel in the body from getPostParams.
				url = getRequestUrl(getApi(requestType), null);
				break;
			case REQUEST_CHECKSIGN:
				url = getRequestUrl(getApi(requestType), null);
				break;
			case REQUEST_TOKEN:
				String userid = reqType.arg.arg1();
				// This local named context holds the app key string; the Context is reached
				// through this.context in this case.
				String context = PhoneUtil.getAppKey(this.context);
				String platform = "1";
				String android_id = PhoneUtil.getAndroidID(this.context);
				// Token is the app key and Android ID joined by an underscore.
				String tokenstr = context + "_" + android_id;
				params.put("time", time);
				String tokenkey = MD5.getMD5(time + "PKEY_SALT");
				params.put("pkey", tokenkey);
				params.put("platform", platform);
				params.put("appkey", context);
				params.put("userid", userid);
				params.put("token", tokenstr);
				url = getRequestUrl(getApi(requestType), params);
				break;
			case REQUEST_MEMBERLEVEL:
				String mAppKey = reqType.arg.arg1();
				params.put("time", time);
				String deviceId = PhoneUtil.getDeviceUniqueID(this.context);
				String appKey2 = PhoneUtil.getAppKey(this.context);
				params.put("appkey", appKey2);
				params.put("deviceid", deviceId);
				params.put("memberLevel", mAppKey);
				// Digest order: device app key, the arg value sent as memberLevel, device ID,
				// time, then salt.
				String mkey = MD5.getMD5(appKey2 + mAppKey + deviceId + time
						+ "PKEY_SALT");
				params.put("pkey", mkey);
				url = getRequestUrl(getApi(requestType), params);
				break;
			}
		}
		return url;
	}

	/**
	 * 获取post参数
	 * 
	 * @param requestType
	 * @return
	 */
	public Map<String, String> getPostParams(RequestType requestType) {
		// Types without a case below get an empty map.
		Map<String, String> params = new HashMap<String, String>();
		String key = "PKEY_SALT";
		String appkey = PhoneUtil.getAppKey(context);
		String time = DateUtil.getDateString(new Date());
		String pkey = "";
		Object a = requestType.arg != null ? requestType.arg.object() : null;
		switch (requestType) {
		case REQUEST_RESGITER:
			String usrReg = "";
			String pwdReg = "";
			String realName = "";
			String callPhone = "";
			if (a != null && a instanceof RegisterInfo) {
				RegisterInfo info = (RegisterInfo) a;
				usrReg = info.userName;
				pwdReg = info.password;
				realName = info.realName;
				callPhone = info.callPhone;
			}
			String domainReg = pro.getProperty("domain");
			String memberLevel = "android";
			// The user name is trimmed both here and in the sent field so the digest matches what
			// is posted; the password is used as given.
			String pkeyReg = MD5.getMD5(usrReg.trim() + domainReg + pwdReg
					+ memberLevel + "PKEY_SALT");
			params.put("mid", PhoneUtil.getDeviceUniqueID(context));
			params.put("username", usrReg.trim());
			params.put("passwd", pwdReg);
			params.put("realname", realName.trim());
			params.put("mobile", callPhone);
			params.put("pkey", pkeyReg);
			params.put("domain", domainReg);
			params.put("memberlevel", memberLevel);
			params.put("memberkey", "MEMBER_KEY");
			params.put("appKey", PhoneUtil.getAppKey(context));
			params.put("level", PhoneUtil.getUnionID(context));
			break;
		case REQUEST_LOGIN:
			String username = "";
			String password = "";
			if (a != null && a instanceof LoginInfo) {
				LoginInfo info = (LoginInfo) a;
				username = info.userName;
				password = info.password;
			}
			String domain = pro.getProperty("domain");
			// Same digest pattern as register, with the literal android in the memberlevel slot.
			pkey = MD5.getMD5(username + domain + password
					+ "android" + "PKEY_SALT");
			params.put("mid", PhoneUtil.getDeviceUniqueID(context));
			params.put("username", username);
			params.put("passwd", password);
			params.put("pkey", pkey);
			params.put("domain", domain);
			params.put("memberlevel", "android");
			params.put("memberkey", "MEMBER_KEY");
			break;
		case REQUEST_CHECKSIGN:
			// The value from getPublicKey is sent as sign and also hashed: appkey, that value,
			// time, salt.
			String privateKey = AppUtil.getPublicKey(context);
			pkey = MD5.getMD5(appkey + privateKey + time + key);
			params.put("time", time);
			params.put("pkey", pkey);
			params.put("sign", privateKey);
			params.put("appkey", appkey);
			break;
		case REQUEST_PHONE:
			// Reads arg directly, so this type must carry an arg.
			String content = requestType.arg.arg1();
			params.put("time", time);
			pkey = MD5.getMD5(time + key);
			params.put("pkey", pkey);
			params.put("appkey", appkey);
			params.put("content", content);
			break;
		}
		return params;
	}

	/**
	 * 返回请求url连接
	 * 
	 * @param requestType
	 * @return
	 */
	public String getApi(EnumType requestType) {
		// Empty for non-RequestType input or an unlisted type.
		String url = "";
		if (requestType instanceof RequestType) {
			RequestType reqType = (RequestType) requestType;
			switch (reqType) {
			case REQUEST_RESGITER:
				// Base and path are joined with no separator, so one of the configured values must
				// supply the slash.
				url = pro.getProperty("MEMBER_API")
						+ pro.getProperty("USER_REGISTER");
				break;
			case REQUEST_LOGIN:
				url = pro.getProperty("MEMBER_API")
						+ pro.getProperty("USER_LOGIN");
				break;
			case REQUEST_FEEDBACK:
				url = "http://manage.mobile.appvendor.example/analysisApi/uploadFeedback.shtm";
				break;
			case REQUEST_USEITME:
				url = "http://manage.mobile.appvendor.example/analysisApi/uploadUseTime.shtm";
				break;
			case REQUEST_CHECKNAME:
				url = "http://portal.appvendor.example/api/index.php";
				break;
			case REQUEST_RECOMMEND:
				url = "http://manage.mobile.appvendor.example/analysisApi/getReccommendList.shtm";
				break;
			case REQUEST_PHONE:
				url = "http://manage.mobile.appvendor.example/analysisApi/batchUploadBaseInfo.shtm";
				break;
			case REQUEST_CHECKSIGN:
				url = "http://manage.mobile.appvendor.example/analysisApi/checkSign.shtm";
				break;
			case REQUEST_TOKEN:
				url = "http://manage.mobile.appvendor.example/analysisApi/uploadToken.shtm";
				break;
			case REQUEST_MEMBERLEVEL:
				url = "http://manage.mobile.appvendor.example/analysisApi/updateAppMemberLevel.shtm";
				break;
			}
		}
		return url;
	}

	/**
	 * 获取请求url
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static String getRequestUrl(String url, Map<String, String> params) {
		// A null url or map returns url as passed; an empty map also leaves it unchanged.
		if (url != null && params != null) {
			Uri.Builder builder = Uri.parse(url).buildUpon();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// appendQueryParameter encodes each key and value; HashMap order is unspecified,
				// so parameter order varies. Example: base with {time=T, pkey=P} gives
				// base?time=T&pkey=P or base?pkey=P&time=T.
				builder.appendQueryParameter(entry.getKey(), entry.getValue());
			}
			url = builder.toString();
		}
		return url;
	}

}
