/*
 * Records one problem-solving event in fourteen private String fields, from a_datatype to
 * n_deviceid, with a getter and setter per field and no other behaviour. The course, paper,
 * knowledge point, chapter and question ids are stored side by side with no check that they belong
 * together. The exam and operation times stay as unparsed text.
 */
package com.obdera.analysis.entity;

public class UserDoProblemInfo {
	private String a_datatype;
	private String b_userid;
	private String c_courseid;
	private String d_paperid;   //试卷ID
	private String e_pointid;   //知识点ID
	private String f_unitid;    //章ID
	private String g_questionid;//题目ID
	private String h_favid;
	/**
	 * Exam time and operation time are two separate strings. Either may be null, and neither is
	 * compared with the other.
	 */
	private String i_examdate;  //考试时间
	private String j_operdate;  //操作时间
	private String k_website;
	private String l_latitude;
	private String m_appkey;
	private String n_deviceid;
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
	public String getCourseid() {
		return c_courseid;
	}
	public void setCourseid(String courseid) {
		c_courseid = courseid;
	}
	public String getPaperid() {
		return d_paperid;
	}
	public void setPaperid(String paperid) {
		d_paperid = paperid;
	}
	public String getPointid() {
		return e_pointid;
	}
	public void setPointid(String pointid) {
		e_pointid = pointid;
	}
	public String getUnitid() {
		return f_unitid;
	}
	public void setUnitid(String unitid) {
		f_unitid = unitid;
	}
	public String getFavid() {
		return h_favid;
	}
	public void setFavid(String favid) {
		h_favid = favid;
	}
	public String getExamdate() {
		return i_examdate;
	}
	public void setExamdate(String examdate) {
		i_examdate = examdate;
	}
	public String getOperdate() {
		return j_operdate;
	}
	public void setOperdate(String operdate) {
		j_operdate = operdate;
	}
	public String getWebsite() {
		return k_website;
	}
	public void setWebsite(String website) {
		k_website = website;
	}
	public String getLatitude() {
		return l_latitude;
	}
	public void setLatitude(String latitude) {
		l_latitude = latitude;
	}
	public String getAppkey() {
		return m_appkey;
	}
	public void setAppkey(String appkey) {
		m_appkey = appkey;
	}
	public String getDeviceid() {
		return n_deviceid;
	}
	public void setDeviceid(String deviceid) {
		n_deviceid = deviceid;
	}
	/**
	 * The question id accessors are placed last although the field carries the g_ prefix. Like the
	 * others, they read and write g_questionid directly.
	 */
	public String getQuestionid() {
		return g_questionid;
	}
	public void setQuestionid(String questionid) {
		g_questionid = questionid;
	}
}
