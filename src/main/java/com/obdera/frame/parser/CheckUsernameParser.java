/*
 * Parses an XML reply to a username check into a VerifyResponse, registered under the
 * REQUEST_CHECKNAME type name. A pull parser walks the document and copies the text of each code,
 * msg, count or domainlist start tag, in any letter case, into the response.
 */
package com.obdera.frame.parser;

import android.content.Context;
import android.util.Xml;

import com.obdera.frame.bean.VerifyResponse;
import com.obdera.frame.constant.RequestType;
import com.obdera.frame.model.Arg;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 检测用户名可用后解析.
 */
public class CheckUsernameParser implements JsonParserHandler<VerifyResponse> {

	@Override
	public String getDataType() {
		return RequestType.REQUEST_CHECKNAME.name();
	}

	@Override
	public VerifyResponse parseObject(Context context, Arg arg, String rawData) {
		VerifyResponse info = new VerifyResponse();
		// 获得pull解析器对象
		XmlPullParser parser = Xml.newPullParser();
		try {
			InputStream ins;
			// 指定解析的文件和编码格式
			ins = new ByteArrayInputStream(rawData.getBytes());
			parser.setInput(ins, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					if (parser.getName().equalsIgnoreCase("code")) {
						// nextText moves the parser to the element's end tag, so the next() below
						// continues after it; a repeated tag overwrites the earlier value.
						info.setCode(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("msg")) {
						info.setMsg(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("count")) {
						info.setCount(parser.nextText());

					} else if (parser.getName().equalsIgnoreCase("domainlist")) {
						info.setDomainlist(parser.nextText());

					}
					break;
				}
				}

				eventType = parser.next();
			}
		} catch (Exception e) {
			// Any parse error, a null rawData included, stops parsing here, and the fields set so
			// far are returned.
			e.printStackTrace();
		}

		return info;
	}
}
