/*
 * Serializable result of the username check call, filled through setters; callers read back the
 * code.
 */
package com.obdera.frame.bean;

/**
 * 用户名检查接口的结果
 */
public class VerifyResponse implements java.io.Serializable {
	/**
	 * Fixed version id for serialized instances.
	 */
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private String count;
	private String domainlist;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setDomainlist(String domainlist) {
		this.domainlist = domainlist;
	}
}
