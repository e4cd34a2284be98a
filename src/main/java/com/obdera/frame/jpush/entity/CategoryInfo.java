/*
 * Holds a push category's numeric id and display name, filled from a JSON object by fillObject.
 */
package com.obdera.frame.jpush.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class CategoryInfo implements Serializable{

	private static final long serialVersionUID = -3538424430467941359L;

	private int pushCategory;
	
	private String categoryName;
	
	public int getPushCategory() {
		return pushCategory;
	}



	public void setPushCategory(int pushCategory) {
		this.pushCategory = pushCategory;
	}



	public String getCategoryName() {
		return categoryName;
	}



	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}



	/**
	 * Overwrites both fields from the JSON: a missing categoryName becomes "", and a missing or
	 * non-numeric pushCategory becomes 0.
	 */
	public void fillObject(JSONObject jsonStr)
	   {
			CategoryInfo categoryInfo = this;
			categoryInfo.categoryName = jsonStr.optString("categoryName", "");
			categoryInfo.pushCategory = jsonStr.optInt("pushCategory", 0);
		
	   }



	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
