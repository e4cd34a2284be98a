/*
 * Turns a recommended-apps JSON reply into a list of MoreAppInfo, one per element of its
 * reccommendList array, in array order. The list is never null, and it stays empty unless the
 * reply's code is the string "1".
 */
package com.obdera.frame.parser;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.bean.MoreAppInfo;
import com.obdera.frame.constant.RequestType;
import com.obdera.frame.model.Arg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreAppParser implements JsonParserHandler<List<MoreAppInfo>> {
	@Override
	public String getDataType() {
		return RequestType.REQUEST_RECOMMEND.name();
	}

	@Override
	public List<MoreAppInfo> parseObject(Context context, Arg arg, String rawData) {
		// 需要转化后的对象
		List<MoreAppInfo> tempList = new ArrayList<MoreAppInfo>();
		// 如果获取的数据不为空
		if (!TextUtils.isEmpty(rawData)) {
			try {
				// 将数据转化为jsonobject
				JSONObject jsonObject = new JSONObject(rawData);
				// getString throws when code is absent, and the catch below turns that into an
				// empty result.
				String code = jsonObject.getString("code");
				// 如果得到的数据code返回的是“1”
				if ("1".equals(code)) {
					if (jsonObject.has("reccommendList")) {
						// 将数据转化为jsonarray
						JSONArray recommend = jsonObject.getJSONArray("reccommendList");
						// 获得数组的长度
						int recommendListSize = recommend.length();
						// 通过for循环 将取得的数据传数组中取出
						for (int i = 0; i < recommendListSize; i++) {
							// getJSONObject throws on a non-object element; apps added before it
							// stay in the list, so a failure yields a partial result.
							JSONObject jb = recommend.getJSONObject(i);
							MoreAppInfo appinfo = new MoreAppInfo();
							// 设置类对应的字段
							appinfo.setAppId(jb.optString("recomid"));
							appinfo.setPackageName(jb.optString("appPackageName"));
							appinfo.setAppName(jb.optString("appName"));
							appinfo.setAppNameRecommend(jb.optString("appNameRecommend"));
							appinfo.setPlatform(jb.optString("platform"));
							appinfo.setSiteName(jb.optString("siteName"));
							appinfo.setDownloadlink(jb.optString("downloadlink"));
							appinfo.setAppUrl(jb.optString("appUrl"));
							// optInt gives 0 for a missing or non-numeric orderShow.
							appinfo.setOrderShow(jb.optInt("orderShow"));
							// 将解析后的数据添加到tempList里
							tempList.add(appinfo);
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return tempList;
	}
}
