/*
 * Holds one push message's detail fields behind plain getters and setters, filled from a JSON
 * object by fillObject. pushID, pushCategory and pushStyle are kept as ints here, whereas
 * JpushTools passes them to PushMessage as strings. Unlike CategoryInfo and StyleInfo, this class
 * is not Serializable.
 */
package com.obdera.frame.jpush.entity;

import org.json.JSONObject;

public class MsgDetail {
	private String pushTitle;
	private int pushID;
	private String pushContent;
	private String pushDate;
	private int pushCategory;
	private String categoryName;
	private String publisher;
	private int pushStyle;


	
	
	public String getPushTitle() {
		return pushTitle;
	}



	public void setPushTitle(String pushTitle) {
		this.pushTitle = pushTitle;
	}



	public int getPushID() {
		return pushID;
	}



	public void setPushID(int pushID) {
		this.pushID = pushID;
	}



	public String getPushContent() {
		return pushContent;
	}



	public void setPushContent(String pushContent) {
		this.pushContent = pushContent;
	}



	public String getPushDate() {
		return pushDate;
	}



	public void setPushDate(String pushDate) {
		this.pushDate = pushDate;
	}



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



	public String getPublisher() {
		return publisher;
	}



	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}



	public int getPushStyle() {
		return pushStyle;
	}



	public void setPushStyle(int pushStyle) {
		this.pushStyle = pushStyle;
	}



	/**
	 * Overwrites every field: missing text keys become "", and missing or non-numeric int keys
	 * become -1, not the 0 that CategoryInfo and StyleInfo use. For example, {"pushID":7} sets
	 * pushID to 7 and leaves pushCategory and pushStyle at -1.
	 */
	public void fillObject(JSONObject jsonStr)
	   {
			 MsgDetail msgdetail = this;
			 msgdetail.pushTitle = jsonStr.optString("pushTitle", "");
	
			 msgdetail.pushID = jsonStr.optInt("pushID",-1);
	
			 msgdetail.pushContent = jsonStr.optString("pushContent", "");
	
			 msgdetail.pushDate = jsonStr.optString("pushDate", "");
	
			 msgdetail.pushCategory = jsonStr.optInt("pushCategory",-1);
	
			 msgdetail.categoryName = jsonStr.optString("categoryName", "");
	
			 msgdetail.publisher = jsonStr.optString("publisher", "");
	
			 msgdetail.pushStyle =  jsonStr.optInt("pushStyle",-1);
	
	   }

}
