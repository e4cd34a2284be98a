/*
 * Holds one bill group's ids, counts, money and three state enums for grouping and upload checks,
 * with accessors for each constructor field. Apart from bills, firstImgUrl and billUserName, all
 * fields are protected and are read or changed only through the getters and setters. The
 * constructor sets fifteen fields; the three public display fields are not among them and must be
 * assigned directly after construction.
 */
package com.obdera.chinaacc.acconline.entity;

import java.util.List;

/**
 * 
 * 分组和判断上传状态时使用的
 *
 */
public class SimpleBillGroup {
	protected int _id;
	protected int companyID;
	protected int uid;
	protected int groupID;
	/**
	 * createTime and yearMonth are plain strings; nothing here checks their format.
	 */
	protected String createTime;
	protected String yearMonth;
	/**
	 * The amount is kept as text, so no arithmetic or rounding happens in this class.
	 */
	protected String invoiceMoney;
	protected int billUserID = 0;
	protected int invoiceNum;
	protected int picNum;
	protected int uploadNum;
	/**
	 * These enum fields can hold null, for example when a stored code outside 0 to 7 was converted
	 * with getUploadState before being passed in.
	 */
	protected UploadState uploadState;
	protected HandleState handleState;
	protected ReturnState returnState;
	protected int haveInfo;
	/**
	 * Stays null until a caller assigns a list; toString then prints "null" for it.
	 */
	public List<BillBean> bills;//一组右侧
	public String firstImgUrl;//左侧显示的图片
	/**
	 * Taken from the first bill of the group, as its own comment says; nothing in this class keeps
	 * it in step with bills.
	 */
	public String billUserName; // 分组 ，第一张发票的报销人姓名

	/**
	 * The parameter billUserId is stored into billUserID, so the field's initial 0 is replaced on
	 * every construction.
	 */
	public SimpleBillGroup(int _id, int companyID, int uid, int groupID,
			String createTime, String yearMonth, String invoiceMoney,
			int billUserId, int invoiceNum, int picNum, int uploadNum,
			UploadState uploadState, HandleState handleState,
			ReturnState returnState, int haveInfo) {
		super();
		this._id = _id;
		this.companyID = companyID;
		this.uid = uid;
		this.groupID = groupID;
		this.createTime = createTime;
		this.yearMonth = yearMonth;
		this.invoiceMoney = invoiceMoney;
		this.billUserID = billUserId;
		this.invoiceNum = invoiceNum;
		this.picNum = picNum;
		this.uploadNum = uploadNum;
		this.uploadState = uploadState;
		this.handleState = handleState;
		this.returnState = returnState;
		this.haveInfo = haveInfo;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getCompanyID() {
		return companyID;
	}

	public void setCompanyID(int companyID) {
		this.companyID = companyID;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getGroupID() {
		return groupID;
	}

	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}


	public String getYearMonth() {
		return yearMonth;
	}

	public void setYearMonth(String yearMonth) {
		this.yearMonth = yearMonth;
	}

	public String getInvoiceMoney() {
		return invoiceMoney;
	}

	public void setInvoiceMoney(String invoiceMoney) {
		this.invoiceMoney = invoiceMoney;
	}

	public int getBillUserID() {
		return billUserID;
	}

	public void setBillUserID(int billUserID) {
		this.billUserID = billUserID;
	}

	public int getInvoiceNum() {
		return invoiceNum;
	}

	public void setInvoiceNum(int invoiceNum) {
		this.invoiceNum = invoiceNum;
	}

	public int getPicNum() {
		return picNum;
	}

	public void setPicNum(int picNum) {
		this.picNum = picNum;
	}

	public int getUploadNum() {
		return uploadNum;
	}

	public void setUploadNum(int uploadNum) {
		this.uploadNum = uploadNum;
	}

	public UploadState getUploadState() {
		return uploadState;
	}

	public void setUploadState(UploadState uploadState) {
		this.uploadState = uploadState;
	}

	public HandleState getHandleState() {
		return handleState;
	}

	public void setHandleState(HandleState handleState) {
		this.handleState = handleState;
	}

	public ReturnState getReturnState() {
		return returnState;
	}

	public void setReturnState(ReturnState returnState) {
		this.returnState = returnState;
	}

	public int getHaveInfo() {
		return haveInfo;
	}

	public void setHaveInfo(int haveInfo) {
		this.haveInfo = haveInfo;
	}

	/**
	 * Prints only uploadNum, uploadState and bills, using each element's own toString for the
	 * list; ids, money and the other states are left out.
	 */
	@Override
	public String toString() {
		return "SimpleBillGroup [uploadNum=" + uploadNum + ", uploadState="
				+ uploadState + ", bills=" + bills + "]";
	}

}
