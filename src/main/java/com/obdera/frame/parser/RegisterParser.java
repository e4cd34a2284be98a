/*
 * Parses an XML registration reply into a LoginResponse. Only code, uid (taken from the ssouid
 * tag) and sid are filled, and tag names match in any letter case.
 */
package com.obdera.frame.parser;

import android.content.Context;
import android.util.Xml;

import com.obdera.frame.bean.LoginResponse;
import com.obdera.frame.constant.RequestType;
import com.obdera.frame.model.Arg;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 注册后解析.
 */
public class RegisterParser implements JsonParserHandler<LoginResponse> {

	@Override
	public String getDataType() {
		return RequestType.REQUEST_RESGITER.name();
	}

	@Override
	public LoginResponse parseObject(Context context, Arg arg, String rawData) {
		LoginResponse info = new LoginResponse();
		// This runs before the try, so a null rawData throws NullPointerException to the caller
		// instead of yielding an empty response.
		InputStream ins = new ByteArrayInputStream(rawData.getBytes());
		// 获得pull解析器对象
		XmlPullParser parser = Xml.newPullParser();
		try {
			// 指定解析的文件和编码格式
			parser.setInput(ins, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					if (parser.getName().equalsIgnoreCase("code")) {
						// nextText consumes up to the end tag; if a tag repeats, its last value
						// wins.
						info.setCode(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("ssouid")) {
						info.setUid(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("sid")) {
						info.setSid(parser.nextText());
					}
					break;
				}
				}

				eventType = parser.next();
			}
		} catch (Exception e) {
			// Malformed XML stops parsing here, and the fields read so far are returned.
			e.printStackTrace();
		}
		return info;
	}
}
