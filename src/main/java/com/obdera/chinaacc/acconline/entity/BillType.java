/*
 * Plain serializable record of a bill type: its id, owning user, name, time string and an ordering
 * number, filled by the constructor or the setters and read through getters and toString.
 */
package com.obdera.chinaacc.acconline.entity;

import java.io.Serializable;

public class BillType implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable while the fields stay compatible; changing
	 * it makes earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = -6646638353625125018L;
	private String billTypeID;// 票据唯一标识ID
	private String uid;// 票据所属用户
	private String billTypeName;// 票据类型名称
	private String time;// 票据添加时间
	private int sequence;// 票据顺序

	public BillType(String billTypeID, String uid, String billTypeName,
			String time, int sequence) {
		this.billTypeID = billTypeID;
		this.uid = uid;
		this.billTypeName = billTypeName;
		this.time = time;
		this.sequence = sequence;
	}

	/**
	 * Leaves every field null or 0 for later setter calls.
	 */
	public BillType() {
	}

	public String getBillTypeID() {
		return billTypeID;
	}

	public void setBillTypeID(String billTypeID) {
		this.billTypeID = billTypeID;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getBillTypeName() {
		return billTypeName;
	}

	public void setBillTypeName(String billTypeName) {
		this.billTypeName = billTypeName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	@Override
	public String toString() {
		return "BillType [billTypeID=" + billTypeID + ", uid=" + uid
				+ ", billTypeName=" + billTypeName + ", time=" + time
				+ ", sequence=" + sequence + "]";
	}

}
