/*
 * Holds one video download record as ten string fields that stay null until set. The fields carry
 * letter prefixes a to j, which the getters and setters drop, so setDowndate stores into
 * e_downdate. The accessors only assign and return values, with no checking or conversion.
 */
package com.obdera.analysis.entity;

/**
 * 视频下载信息
 */
public class DownloadVideoInfo {
	/**
	 * No constructor is declared, so all ten fields start as null.
	 */
	private String a_datatype; // 数据类型
	private String b_userid;// 用户标识
	private String c_cwareid;// 课件标识
	private String d_videoid;// 视频标识
	private String e_downdate;// 下载时间
	private String f_website;// 网站标识
	private String g_operdate;// 操作时间
	private String h_latitude;// 经纬度
	private String i_appkey;// 应用标识
	private String j_deviceid;// 设备标识

	public String getDatatype() {
		return a_datatype;
	}

	public void setDatatype(String datatype) {
		this.a_datatype = datatype;
	}

	public String getUserid() {
		return b_userid;
	}

	public void setUserid(String userid) {
		this.b_userid = userid;
	}

	public String getCwareid() {
		return c_cwareid;
	}

	public void setCwareid(String cwareid) {
		this.c_cwareid = cwareid;
	}

	public String getVideoid() {
		return d_videoid;
	}

	public void setVideoid(String videoid) {
		this.d_videoid = videoid;
	}

	/**
	 * Download time as a plain string; no format is enforced here.
	 */
	public String getDowndate() {
		return e_downdate;
	}

	public void setDowndate(String downdate) {
		this.e_downdate = downdate;
	}

	public String getWebsite() {
		return f_website;
	}

	public void setWebsite(String website) {
		this.f_website = website;
	}

	public String getOperdate() {
		return g_operdate;
	}

	public void setOperdate(String operdate) {
		this.g_operdate = operdate;
	}

	/**
	 * The location is held as a single string; nothing here splits or parses it.
	 */
	public String getLatitude() {
		return h_latitude;
	}

	public void setLatitude(String latitude) {
		this.h_latitude = latitude;
	}

	public String getAppkey() {
		return i_appkey;
	}

	public void setAppkey(String appkey) {
		this.i_appkey = appkey;
	}

	public String getDeviceid() {
		return j_deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.j_deviceid = deviceid;
	}

}
