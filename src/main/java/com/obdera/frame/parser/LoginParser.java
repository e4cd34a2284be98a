package com.obdera.frame.parser;

import android.content.Context;

import com.obdera.frame.bean.LoginResponse;
import com.obdera.frame.constant.RequestType;
import com.obdera.frame.model.Arg;

import org.json.JSONObject;

public class LoginParser implements JsonParserHandler<LoginResponse> {

	@Override
	public String getDataType() {
		return RequestType.REQUEST_LOGIN.name();
	}

	@Override
	public LoginResponse parseObject(Context context, Arg arg, String rawData) {
		LoginResponse info = new LoginResponse();

		// A non-zero code leaves every field but the code unset. Malformed JSON is caught, so callers always
		// get a non-null, possibly empty response.
		try {
			// 转为JSONObject
			JSONObject jsonObject = new JSONObject(rawData);
			String code = jsonObject.optString("code");
			info.setCode(code);
			if ("0".equals(code)) {
				String uid = jsonObject.optString("ssouid");
				info.setUid(uid);
				// Missing fields default to the empty string; ssouid uses optString's own default,
				// which is also empty.
				info.setSid(jsonObject.optString("sid", ""));
				info.setFullName(jsonObject.optString("fullname", ""));
				info.setImgurl(jsonObject.optString("iconUrl", ""));
				info.setMobilePhone(jsonObject.optString("mobilePhone", ""));
				info.setEmail(jsonObject.optString("email", ""));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}
}
