/*
 * Parses a JSON object into lists of push categories and styles, one entry per element of
 * pushCategoryList and pushStyleList.
 */
package com.obdera.frame.jpush.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 推送的类别与格式
 */
public class CategoryStyle {
	private final ArrayList<CategoryInfo> categories = new ArrayList<CategoryInfo>();
	private final ArrayList<StyleInfo> styles = new ArrayList<StyleInfo>();

	public void fillObject(JSONObject json) {
		JSONArray list = json.optJSONArray("pushCategoryList");
		// A missing array is skipped. Repeated calls append to the lists rather than replacing
		// them.
		for (int i = 0; list != null && i < list.length(); i++) {
			CategoryInfo category = new CategoryInfo();
			// optJSONObject gives null for an element that is not an object, and that null is
			// handed to fillObject.
			category.fillObject(list.optJSONObject(i));
			categories.add(category);
		}
		list = json.optJSONArray("pushStyleList");
		for (int i = 0; list != null && i < list.length(); i++) {
			StyleInfo style = new StyleInfo();
			style.fillObject(list.optJSONObject(i));
			styles.add(style);
		}
	}
}
