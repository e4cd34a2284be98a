/*
 * Holds a class-purchase record as ten private String fields, a_ through j_, each with a getter
 * and setter that only read or assign the field. No constructor is declared, so the default one
 * leaves every field null until it is set.
 */
package com.obdera.analysis.entity;

public class UserBuyClassInfo {
	private String a_datatype;

	private String b_userid;

	/**
	 * The subject id and the course id are independent, and setting one never fills or checks the
	 * other.
	 */
	private String c_subjectid;

	private String d_courseid;

	/**
	 * Like the operation time below, the payment time is kept as raw text, so any ordering or
	 * comparison of dates is left to callers.
	 */
	private String e_paydate; //支付时间
	
	private String f_operdate; //操作时间
	
	private String g_website;
	private String h_latitude;
	private String i_appkey;
	private String j_deviceid;
	
	public String getDatatype() {
		return a_datatype;
	}
	public void setDatatype(String datatype) {
		a_datatype = datatype;
	}
	public String getUserid() {
		return b_userid;
	}
	public void setUserid(String userid) {
		b_userid = userid;
	}
	public String getSubjectid() {
		return c_subjectid;
	}
	public void setSubjectid(String subjectid) {
		c_subjectid = subjectid;
	}
	public String getCourseid() {
		return d_courseid;
	}
	public void setCourseid(String courseid) {
		d_courseid = courseid;
	}
	public String getPaydate() {
		return e_paydate;
	}
	public void setPaydate(String paydate) {
		e_paydate = paydate;
	}
	public String getOperdate() {
		return f_operdate;
	}
	public void setOperdate(String operdate) {
		f_operdate = operdate;
	}
	public String getWebsite() {
		return g_website;
	}
	public void setWebsite(String website) {
		g_website = website;
	}
	public String getLatitude() {
		return h_latitude;
	}
	public void setLatitude(String latitude) {
		h_latitude = latitude;
	}
	public String getAppkey() {
		return i_appkey;
	}
	public void setAppkey(String appkey) {
		i_appkey = appkey;
	}
	public String getDeviceid() {
		return j_deviceid;
	}
	public void setDeviceid(String deviceid) {
		j_deviceid = deviceid;
	}
}
