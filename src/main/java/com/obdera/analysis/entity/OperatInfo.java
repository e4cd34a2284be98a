/*
 * Holds one playback operation record as eighteen string fields, null until set: the operation
 * type, the play time before and after it, the skip amount, and the display mode, brightness,
 * contrast and saturation, along with the ids, request URL, site, time, location, app key and
 * device id. Field names carry prefixes a to r, and the accessors drop them. Numbers such as times
 * and brightness are kept as text and never parsed or range-checked here.
 */
package com.obdera.analysis.entity;

/**
 * 视频播放操作信息
 */

public class OperatInfo {

	/**
	 * No constructor is declared, so every field begins null.
	 */
	private String a_datatype; // 数据类型
	private String b_userid;// 用户标识
	private String c_cwareid;// 课件标识
	private String d_videoid;// 视频标识
	private String e_operatetype;// 视频操作类型
	private String f_beforetime;// 视频操作之前的播放时间
	private String g_aftertime;// 视频操作之后的播放时间
	private String h_speednum;// 视频播放快进快退量
	private String i_effect;// 美化显示模式
	private String j_lighter;// 亮度
	private String k_contrast;// 对比度
	private String l_saturation;// 饱和度
	private String m_requestutl;// Request_URL
	private String n_website;// 网站标识
	private String o_operdate;// 操作时间
	private String p_latitude;// 经纬度
	private String q_appkey;// 应用标识
	private String r_deviceid;// 设备标识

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

	public String getOperatetype() {
		return e_operatetype;
	}

	public void setOperatetype(String operatetype) {
		this.e_operatetype = operatetype;
	}

	/**
	 * Before and after times are separate strings; nothing here computes or checks the difference
	 * between them.
	 */
	public String getBeforetime() {
		return f_beforetime;
	}

	public void setBeforetime(String beforetime) {
		this.f_beforetime = beforetime;
	}

	public String getAftertime() {
		return g_aftertime;
	}

	public void setAftertime(String aftertime) {
		this.g_aftertime = aftertime;
	}

	/**
	 * Skip amount as text; its sign and unit are whatever the caller stores.
	 */
	public String getSpeednum() {
		return h_speednum;
	}

	public void setSpeednum(String speednum) {
		this.h_speednum = speednum;
	}

	public String getEffect() {
		return i_effect;
	}

	public void setEffect(String effect) {
		this.i_effect = effect;
	}

	/**
	 * Brightness, contrast and saturation are stored independently; none is derived from the
	 * display mode.
	 */
	public String getLighter() {
		return j_lighter;
	}

	public void setLighter(String lighter) {
		this.j_lighter = lighter;
	}

	public String getContrast() {
		return k_contrast;
	}

	public void setContrast(String contrast) {
		this.k_contrast = contrast;
	}

	public String getSaturation() {
		return l_saturation;
	}

	public void setSaturation(String saturation) {
		this.l_saturation = saturation;
	}

	public String getRequestutl() {
		return m_requestutl;
	}

	public void setRequestutl(String requestutl) {
		this.m_requestutl = requestutl;
	}

	public String getWebsite() {
		return n_website;
	}

	public void setWebsite(String website) {
		this.n_website = website;
	}

	public String getOperdate() {
		return o_operdate;
	}

	public void setOperdate(String operdate) {
		this.o_operdate = operdate;
	}

	public String getLatitude() {
		return p_latitude;
	}

	public void setLatitude(String latitude) {
		this.p_latitude = latitude;
	}

	public String getAppkey() {
		return q_appkey;
	}

	public void setAppkey(String appkey) {
		this.q_appkey = appkey;
	}

	public String getDeviceid() {
		return r_deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.r_deviceid = deviceid;
	}

}
