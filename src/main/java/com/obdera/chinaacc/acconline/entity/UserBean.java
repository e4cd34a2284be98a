/*
 * Mutable user record with a no-argument constructor and an all-fields constructor; every field
 * has a getter and a setter, and uid is kept as a String.
 */
package com.obdera.chinaacc.acconline.entity;

/**
 * 用户，对应表acc_user的一行
 */
public class UserBean {
	private String userName;
	private String uid;
	private String serviceTime;
	private String companyImg;
	private String companyName;
	/**
	 * accNum and taxNum are plain ints; the no-argument constructor leaves them 0 and every string
	 * null.
	 */
	private int accNum;
	private int taxNum;
	/**
	 * Held exactly as given; this class neither encodes nor clears it.
	 */
	private String pwd;

	public UserBean() {
	}

	/**
	 * Arguments follow field order; swapping the two int counts still compiles.
	 */
	public UserBean(String userName, String uid, String serviceTime, String companyImg,
			String companyName, int accNum, int taxNum, String pwd) {
		this.userName = userName;
		this.uid = uid;
		this.serviceTime = serviceTime;
		this.companyImg = companyImg;
		this.companyName = companyName;
		this.accNum = accNum;
		this.taxNum = taxNum;
		this.pwd = pwd;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public String getCompanyImg() {
		return companyImg;
	}

	public void setCompanyImg(String companyImg) {
		this.companyImg = companyImg;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public int getAccNum() {
		return accNum;
	}

	public void setAccNum(int accNum) {
		this.accNum = accNum;
	}

	public int getTaxNum() {
		return taxNum;
	}

	public void setTaxNum(int taxNum) {
		this.taxNum = taxNum;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
