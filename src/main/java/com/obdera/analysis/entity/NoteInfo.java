/*
 * Holds one note taken during playback as thirteen string fields that stay null until set. Field
 * names carry letter prefixes a to m in declaration order and the accessors drop them, so
 * getPlayposition reads e_playposition and getJyid reads g_jyid. Every value, including the play
 * position and the note text, is stored as given, with no parsing, trimming or length check.
 */
package com.obdera.analysis.entity;

/**
 * 播放笔记信息
 * 
 */
public class NoteInfo {

	/**
	 * With no constructor declared, a new note has every field null.
	 */
	private String a_datatype; // 数据类型
	private String b_userid; // 用户标识
	private String c_cwareid;// 课件标识
	private String d_videoid;// 视频标识
	private String e_playposition;// 播放时间
	private String f_notecontent;// 笔记内容
	private String g_jyid;// 笔记id
	private String h_requestutl;// Request_URL
	private String i_website;// 网站标识
	private String j_operdate;// 操作时间
	private String k_latitude;// 经纬度
	private String l_appkey;// 应用标识
	private String m_deviceid;// 设备标识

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
	 * The play position is kept as a string, so a caller that compares or sorts positions has to
	 * convert it first.
	 */
	public String getPlayposition() {
		return e_playposition;
	}

	public void setPlayposition(String playposition) {
		this.e_playposition = playposition;
	}

	public String getNotecontent() {
		return f_notecontent;
	}

	/**
	 * The note text is stored as passed; null and empty strings are both accepted.
	 */
	public void setNotecontent(String notecontent) {
		this.f_notecontent = notecontent;
	}

	public String getJyid() {
		return g_jyid;
	}

	public void setJyid(String jyid) {
		this.g_jyid = jyid;
	}

	public String getRequestutl() {
		return h_requestutl;
	}

	public void setRequestutl(String requestutl) {
		this.h_requestutl = requestutl;
	}

	public String getWebsite() {
		return i_website;
	}

	public void setWebsite(String website) {
		this.i_website = website;
	}

	public String getOperdate() {
		return j_operdate;
	}

	public void setOperdate(String operdate) {
		this.j_operdate = operdate;
	}

	public String getLatitude() {
		return k_latitude;
	}

	public void setLatitude(String latitude) {
		this.k_latitude = latitude;
	}

	public String getAppkey() {
		return l_appkey;
	}

	public void setAppkey(String appkey) {
		this.l_appkey = appkey;
	}

	public String getDeviceid() {
		return m_deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.m_deviceid = deviceid;
	}
}
