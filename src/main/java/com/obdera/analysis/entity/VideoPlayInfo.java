/*
 * Holds one video-playback record in twelve private String fields, a_ to l_, each exposed through
 * a getter and a setter with no added logic. End time and play length are separate text values,
 * and nothing here derives one from the other or checks that they agree.
 */
package com.obdera.analysis.entity;

public class VideoPlayInfo {
	private String a_datatype;  
	private String b_userid;
	private String c_cwareid;
	private String d_videoid;
	private String e_endtime;
	/**
	 * Play length is a String, so any arithmetic, such as summing lengths, needs a conversion in
	 * the caller. Parsing non-numeric text with Integer.parseInt, for example, throws
	 * NumberFormatException.
	 */
	private String f_playlen;
	private String g_requestutl;
	private String h_website;
	private String i_operdate;  //操作时间
	private String j_latitude;
	private String k_appkey;
	private String l_deviceid;
	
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
	public String getCwareid() {
		return c_cwareid;
	}
	public void setCwareid(String cwareid) {
		c_cwareid = cwareid;
	}
	public String getVideoid() {
		return d_videoid;
	}
	public void setVideoid(String videoid) {
		d_videoid = videoid;
	}
	/**
	 * Getters return whatever was last set, so reading the end time before setEndtime is called
	 * gives null.
	 */
	public String getEndtime() {
		return e_endtime;
	}
	public void setEndtime(String endtime) {
		e_endtime = endtime;
	}
	public String getPlaylen() {
		return f_playlen;
	}
	public void setPlaylen(String playlen) {
		f_playlen = playlen;
	}
	public String getRequestutl() {
		return g_requestutl;
	}
	public void setRequestutl(String requestutl) {
		g_requestutl = requestutl;
	}
	public String getWebsite() {
		return h_website;
	}
	public void setWebsite(String website) {
		h_website = website;
	}
	public String getOperdate() {
		return i_operdate;
	}
	public void setOperdate(String operdate) {
		i_operdate = operdate;
	}
	public String getLatitude() {
		return j_latitude;
	}
	public void setLatitude(String latitude) {
		j_latitude = latitude;
	}
	public String getAppkey() {
		return k_appkey;
	}
	public void setAppkey(String appkey) {
		k_appkey = appkey;
	}
	public String getDeviceid() {
		return l_deviceid;
	}
	public void setDeviceid(String deviceid) {
		l_deviceid = deviceid;
	}
}
