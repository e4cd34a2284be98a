/*
 * Serializable record that a parser fills through its setters with the result of a login or
 * registration call. Callers read back the code and the uid.
 */
package com.obdera.frame.bean;

/**
 * 登录、注册接口的结果
 */
public class LoginResponse implements java.io.Serializable {
	/**
	 * A fixed version id keeps serialized instances readable after compatible changes to the
	 * fields.
	 */
	private static final long serialVersionUID = 1L;
	private String code;
	private String uid;
	private String sid;
	private String fullName;
	private String imgurl;
	private String mobilePhone;
	private String email;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
