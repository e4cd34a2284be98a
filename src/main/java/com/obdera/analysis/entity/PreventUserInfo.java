/*
 * Holds one login record kept for cheat prevention as thirteen string fields that stay null until
 * set: user, app and device ids, network, system, model, versions, operator, location and
 * operation time. Unlike the other entities, its getters and setters keep the letter prefix, as in
 * getA_datatype and setM_operatedate, so callers use names such as getB_userid rather than the
 * getUserid form. Nothing is validated or converted.
 */
package com.obdera.analysis.entity;

/**
 * 防作弊用户登录系统信息
 * 
 */
public class PreventUserInfo {

	/**
	 * No constructor is declared, so all thirteen fields start as null.
	 */
	private String a_datatype; // 数据类型
	private String b_userid;// 用户标识
	private String c_username;// 用户名
	private String d_appkey;// 应用标识
	private String e_network;// 网络类型
	private String f_system;// 手机系统
	private String g_model;// 手机型号
	private String h_systemversion;// 手机系统版本
	private String i_appversion;// 应用版本信息
	private String j_operator;// 运营商
	private String k_latitude;// 经纬度
	private String l_deviceid;// 设备标识
	private String m_operatedate;// 操作时间

	public String getA_datatype() {
		return a_datatype;
	}

	public void setA_datatype(String a_datatype) {
		this.a_datatype = a_datatype;
	}

	public String getB_userid() {
		return b_userid;
	}

	public void setB_userid(String b_userid) {
		this.b_userid = b_userid;
	}

	public String getC_username() {
		return c_username;
	}

	public void setC_username(String c_username) {
		this.c_username = c_username;
	}

	public String getD_appkey() {
		return d_appkey;
	}

	public void setD_appkey(String d_appkey) {
		this.d_appkey = d_appkey;
	}

	public String getE_network() {
		return e_network;
	}

	public void setE_network(String e_network) {
		this.e_network = e_network;
	}

	public String getF_system() {
		return f_system;
	}

	public void setF_system(String f_system) {
		this.f_system = f_system;
	}

	public String getG_model() {
		return g_model;
	}

	public void setG_model(String g_model) {
		this.g_model = g_model;
	}

	public String getH_systemversion() {
		return h_systemversion;
	}

	public void setH_systemversion(String h_systemversion) {
		this.h_systemversion = h_systemversion;
	}

	public String getI_appversion() {
		return i_appversion;
	}

	public void setI_appversion(String i_appversion) {
		this.i_appversion = i_appversion;
	}

	public String getJ_operator() {
		return j_operator;
	}

	public void setJ_operator(String j_operator) {
		this.j_operator = j_operator;
	}

	/**
	 * The location is held as one string, as in the other entities.
	 */
	public String getK_latitude() {
		return k_latitude;
	}

	public void setK_latitude(String k_latitude) {
		this.k_latitude = k_latitude;
	}

	public String getL_deviceid() {
		return l_deviceid;
	}

	public void setL_deviceid(String l_deviceid) {
		this.l_deviceid = l_deviceid;
	}

	/**
	 * Operation time is named operatedate here, while other entities use operdate.
	 */
	public String getM_operatedate() {
		return m_operatedate;
	}

	public void setM_operatedate(String m_operatedate) {
		this.m_operatedate = m_operatedate;
	}

}
