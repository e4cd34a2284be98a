package com.obdera.analysis.entity;

/**
 * Holds one video-request record in thirteen private String fields, a_ through m_, each with an
 * accessor pair that does nothing beyond reading or assigning. The charge flag, start time and URL
 * type are all plain text, so any meaning given to them is worked out by the caller.
 */
public class VideoInfo {
	private String a_datatype;  
	private String b_userid;
	private String c_cwareid;     //课件id
	private String d_videoid;     //视频id
	/**
	 * The charge flag is a String rather than a boolean, so values such as empty text or null are
	 * stored as given.
	 */
	private String e_ischarge;
	private String f_beginningtime;//开始播放时间
	private String g_urltype;
	private String h_requestutl;
	private String i_website;
	private String j_operdate;  //操作时间
	private String k_latitude;
	private String l_appkey;
	private String m_deviceid;
	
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
	 * Despite the "is" prefix, this accessor returns the stored String unchanged. It does no
	 * boolean conversion, and a null field yields null.
	 */
	public String isIscharge() {
		return e_ischarge;
	}
	public void setIscharge(String ischarge) {
		e_ischarge = ischarge;
	}
	public String getBeginningtime() {
		return f_beginningtime;
	}
	public void setBeginningtime(String beginningtime) {
		f_beginningtime = beginningtime;
	}
	public String getUrltype() {
		return g_urltype;
	}
	public void setUrltype(String urltype) {
		g_urltype = urltype;
	}
	/**
	 * The accessor pair keeps the field's requestutl spelling, so callers must use getRequestutl
	 * and setRequestutl.
	 */
	public String getRequestutl() {
		return h_requestutl;
	}
	public void setRequestutl(String requestutl) {
		h_requestutl = requestutl;
	}
	public String getWebsite() {
		return i_website;
	}
	public void setWebsite(String website) {
		i_website = website;
	}
	public String getOperdate() {
		return j_operdate;
	}
	public void setOperdate(String operdate) {
		j_operdate = operdate;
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
}
