/*
 * Carries one registration record in nine private String fields, a_ to i_, each reached through a
 * plain getter and setter. No constructor, validation or equals method is declared, so two
 * instances holding the same values count as distinct unless they are compared field by field.
 */
package com.obdera.analysis.entity;

public class UserRegisterInfo {
	private String a_datatype;  
	private String b_userid;    //用户ID
	/**
	 * The mobile number is a String, so leading zeros or a plus sign are kept, and nothing checks
	 * its length or digits.
	 */
	private String c_mobile;
	private String d_username;
	private String e_registerdate;
	private String f_website;
	private String g_latitude;
	private String h_appkey;
	private String i_deviceid;
	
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
	public String getMobile() {
		return c_mobile;
	}
	public void setMobile(String mobile) {
		c_mobile = mobile;
	}
	public String getUsername() {
		return d_username;
	}
	public void setUsername(String username) {
		d_username = username;
	}
	public String getRegisterdate() {
		return e_registerdate;
	}
	public void setRegisterdate(String registerdate) {
		e_registerdate = registerdate;
	}
	public String getWebsite() {
		return f_website;
	}
	public void setWebsite(String website) {
		f_website = website;
	}
	public String getLatitude() {
		return g_latitude;
	}
	public void setLatitude(String latitude) {
		g_latitude = latitude;
	}
	public String getAppkey() {
		return h_appkey;
	}
	public void setAppkey(String appkey) {
		h_appkey = appkey;
	}
	public String getDeviceid() {
		return i_deviceid;
	}
	public void setDeviceid(String deviceid) {
		i_deviceid = deviceid;
	}
}
