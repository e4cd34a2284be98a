/*
 * Carries one book-purchase record in nine private String fields, a_ to i_, each exposed by a
 * plain getter and setter whose name drops the prefix. Values pass through untouched, and the
 * payment and operation times are text with no format or order check.
 */
package com.obdera.analysis.entity;

public class UserBuyBookInfo {
	private String a_datatype;  
	private String b_userid;   //用户ID
	private String c_bookid;   //图书ID
	/**
	 * Payment time and operation time are separate fields. Nothing here ties one to the other or
	 * requires either to be set.
	 */
	private String d_paydate;  //支付时间
	private String e_operdate;  //操作时间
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
	public String getBookid() {
		return c_bookid;
	}
	public void setBookid(String bookid) {
		c_bookid = bookid;
	}
	public String getPaydate() {
		return d_paydate;
	}
	public void setPaydate(String paydate) {
		d_paydate = paydate;
	}
	public String getOperdate() {
		return e_operdate;
	}
	public void setOperdate(String operdate) {
		e_operdate = operdate;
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
