/*
 * Holds a login record as eight private String fields, prefixed a_ to h_, each with one getter and
 * one setter that pass the reference in or out without checks.
 */
package com.obdera.analysis.entity;

public class UserLoginInfo {
	private String a_datatype;  
	private String b_userid;    //用户ID
	private String c_username;
	/**
	 * The login date is stored as the text given. No format is enforced, so an empty or malformed
	 * value is accepted.
	 */
	private String d_logindate;
	private String e_website;
	/**
	 * Latitude is also text, so no numeric range is enforced here.
	 */
	private String f_latitude;
	private String g_appkey;
	private String h_deviceid;
	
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
	public String getUsername() {
		return c_username;
	}
	public void setUsername(String username) {
		c_username = username;
	}
	public String getLogindate() {
		return d_logindate;
	}
	public void setLogindate(String logindate) {
		d_logindate = logindate;
	}
	public String getWebsite() {
		return e_website;
	}
	public void setWebsite(String website) {
		e_website = website;
	}
	public String getLatitude() {
		return f_latitude;
	}
	public void setLatitude(String latitude) {
		f_latitude = latitude;
	}
	public String getAppkey() {
		return g_appkey;
	}
	public void setAppkey(String appkey) {
		g_appkey = appkey;
	}
	public String getDeviceid() {
		return h_deviceid;
	}
	public void setDeviceid(String deviceid) {
		h_deviceid = deviceid;
	}
}
