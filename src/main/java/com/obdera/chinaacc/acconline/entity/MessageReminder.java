/*
 * Mutable holder for one board message, with a no-argument constructor and a full one; every field
 * has a getter and a setter.
 */
package com.obdera.chinaacc.acconline.entity;

/**
 * 留言板消息，对应表acc_message_reminder的一行；messageState为1表示已读
 */
public class MessageReminder {
	/**
	 * companyID and messageID are strings here, unlike the int IDs in BillBean.
	 */
	private String companyID;
	private String messageID;
	private String messageTitle;
	private String messageContent;
	private String createTime;
	private int rowNum;
	/**
	 * Read by MessageReminderAdapter: 1 hides the unread marker, and any other value shows it.
	 */
	private int messageState;

	public MessageReminder() {
	}

	public MessageReminder(String companyID, String messageID, String messageTitle,
			String messageContent, String createTime, int rowNum, int messageState) {
		this.companyID = companyID;
		this.messageID = messageID;
		this.messageTitle = messageTitle;
		this.messageContent = messageContent;
		this.createTime = createTime;
		this.rowNum = rowNum;
		this.messageState = messageState;
	}

	public String getCompanyID() {
		return companyID;
	}

	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getRowNum() {
		return rowNum;
	}

	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}

	public int getMessageState() {
		return messageState;
	}

	/**
	 * Changing the state here affects only this object; this class stores nothing.
	 */
	public void setMessageState(int messageState) {
		this.messageState = messageState;
	}
}
