/*
 * Holds one answer-activity record as thirteen private String fields, each with a public getter
 * and setter and no other logic. Every value, including the floor count and the operation time,
 * stays as text: nothing is parsed, validated or defaulted, so a field reads back null until its
 * setter is called. The one-letter prefixes run a to m in declaration order, and the accessor
 * names drop the prefix and underscore.
 */
package com.obdera.analysis.entity;

public class UserAnswerInfo {
	private String a_datatype;  //数据类型
	private String b_userid;
	private String c_contenttype;  //内容类型
	private String d_chapterid;   //章节id
	private String e_pageid;		//节id
	private String f_themeid;
	private String g_sitecourseid; //课程id
	/**
	 * The floor count is a String, so callers must convert it themselves, and a non-numeric value
	 * is stored without complaint.
	 */
	private String h_floor;  //楼层数
	private String i_operdate;  //操作时间
	private String j_website;
	/**
	 * Latitude is plain text too, with no range or format check.
	 */
	private String k_latitude;
	private String l_appkey;
	private String m_deviceid;
	
	public String getDatatype() {
		return a_datatype;
	}
	public void setDatatype(String datatype) {
		a_datatype = datatype;
	}
	public String getContenttype() {
		return c_contenttype;
	}
	public void setContenttype(String contenttype) {
		c_contenttype = contenttype;
	}
	public String getChapterid() {
		return d_chapterid;
	}
	public void setChapterid(String chapterid) {
		d_chapterid = chapterid;
	}
	public String getPageid() {
		return e_pageid;
	}
	public void setPageid(String pageid) {
		e_pageid = pageid;
	}
	public String getThemeid() {
		return f_themeid;
	}
	public void setThemeid(String themeid) {
		f_themeid = themeid;
	}
	public String getSitecourseid() {
		return g_sitecourseid;
	}
	public void setSitecourseid(String sitecourseid) {
		g_sitecourseid = sitecourseid;
	}
	public String getFloor() {
		return h_floor;
	}
	public void setFloor(String floor) {
		h_floor = floor;
	}
	public String getOperdate() {
		return i_operdate;
	}
	public void setOperdate(String operdate) {
		i_operdate = operdate;
	}
	public String getWebsite() {
		return j_website;
	}
	public void setWebsite(String website) {
		j_website = website;
	}
	public String getLatitude() {
		return k_latitude;
	}
	public void setLatitude(String latitude) {
		k_latitude = latitude;
	}
	public String getAppkey() {
		return l_appkey;
	}
	public void setAppkey(String appkey) {
		l_appkey = appkey;
	}
	public String getDeviceid() {
		return m_deviceid;
	}
	public void setDeviceid(String deviceid) {
		m_deviceid = deviceid;
	}
	/**
	 * The user id accessors come last even though the field is declared second, so member order
	 * here does not follow the prefix letters.
	 */
	public String getUserid() {
		return b_userid;
	}
	public void setUserid(String userid) {
		b_userid = userid;
	}
}
