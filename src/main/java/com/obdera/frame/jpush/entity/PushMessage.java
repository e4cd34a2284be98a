/*
 * Serializable record of one push message. It is filled either from one entry of a message list
 * response by fillObject or field by field through the setters. fillObject sets only the fields
 * carried in that JSON. msgId, uid, msg, date and hasRead keep whatever they held and must be set
 * separately.
 */
package com.obdera.frame.jpush.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 推送消息，对应jpush_history表的一行
 */
public class PushMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String msgId;
	private String uid;
	private String action;
	private String pushID;
	private String pushTitle;
	private String pushContent;
	private String pushDate;
	private String pushCategory;
	private String categoryName;
	private String pushStyle;
	private String publisher;
	private String url;
	private String msg;
	/**
	 * Numeric time, separate from the pushDate text that fillObject copies.
	 */
	private long date;
	/**
	 * False until setHasRead is called.
	 */
	private boolean hasRead;

	/** 消息列表接口的一条 */
	public void fillObject(JSONObject json) {
		// optString returns an empty string for an absent key, so each field set here is non-null
		// afterwards.
		pushID = json.optString("pushID");
		pushTitle = json.optString("pushTitle");
		pushContent = json.optString("pushContent");
		pushDate = json.optString("pushDate");
		pushCategory = json.optString("pushCategory");
		categoryName = json.optString("categoryName");
		pushStyle = json.optString("pushStyle");
		publisher = json.optString("publisher");
		url = json.optString("url");
		// action also comes from the list entry, unlike msgId and uid.
		action = json.optString("action");
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getPushID() {
		return pushID;
	}

	public void setPushID(String pushID) {
		this.pushID = pushID;
	}

	public String getPushTitle() {
		return pushTitle;
	}

	public void setPushTitle(String pushTitle) {
		this.pushTitle = pushTitle;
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

	public String getPushCategory() {
		return pushCategory;
	}

	public void setPushCategory(String pushCategory) {
		this.pushCategory = pushCategory;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getPushStyle() {
		return pushStyle;
	}

	public void setPushStyle(String pushStyle) {
		this.pushStyle = pushStyle;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	/**
	 * Bean-style accessor name for the hasRead flag.
	 */
	public boolean isHasRead() {
		return hasRead;
	}

	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}
}
